/*
 * Shows and edits the signed-in user's resume. getData fetches a ResumeBean from the server, and
 * its callbacks post MSG_DATA_S to mHandler. The handler then builds a new JobResumeAdapter and
 * calls initResumeData, which fills the header views and wires the adapter's listener. Every
 * section editor opens with REQUEST_BASE_INFO, so coming back with RESULT_OK triggers a full
 * refetch rather than a local update. Tapping the avatar checks the camera permission, after which
 * ImagePicker hands a Uri to onSelectImage, which previews the image and uploads it. Network
 * callbacks only post messages, and handleMessage updates the views and dismisses the shared
 * progress dialog.
 */
package com.torbetro.henanyaoxie.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.JobResumeAdapter;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.bean.JobResumeBean;
import com.torbetro.henanyaoxie.bean.ResumeBean;
import com.torbetro.henanyaoxie.bean.ResumeWorkExperBean;
import com.torbetro.henanyaoxie.bean.TrainExpBean;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.ResumeJobUtils;
import com.torbetro.henanyaoxie.utils.ResumeListInfoSaveUtils;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.photo.ImagePicker;
import com.torbetro.henanyaoxie.utils.photo.MultiImageChooseUtils;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑简历
 */

public class EditResumeActivity extends BaseActivity implements ImagePicker.OnSelectImageCallback {

    /**
     * Bound by ButterKnife.bind in onCreate; these fields are null before that call, so no view
     * access may come earlier.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvTwoEdit)
    TextView mTvTwoEdit;
    @BindView(R.id.tvEdit)
    TextView mTvEdit;
    @BindView(R.id.imgIcon)
    ImageView mImgIcon;
    @BindView(R.id.tvName)
    TextView mTvName;
    @BindView(R.id.tvAge)
    TextView mTvAge;
    @BindView(R.id.tvDetailInfo)
    TextView mTvDetailInfo;
    @BindView(R.id.tvPhone)
    TextView mTvPhone;
    @BindView(R.id.tvEmail)
    TextView mTvEmail;
    private CustomDialogUtil mCustomDialogUtil;
    private ResumeBean mResumeBean;//简历信息实体类
    /**
     * Created lazily on the first permitted avatar tap and reused afterward; it also receives
     * every activity result whose code is not REQUEST_BASE_INFO.
     */
    private ImagePicker mImagePicker;
    /**
     * Set in onSelectImage and read by uploadAvatar, so it always holds the most recently picked
     * file path.
     */
    private String mImgPath;

    /**
     * Code 0 comes back from every resume editor. Any other code, including the settings screen
     * opened with PERMISSION_MEDIA_REQUEST_CODE, goes to the image picker if one exists, so the
     * picker's own request codes must differ from 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BASE_INFO) {
            if (resultCode == RESULT_OK) {
                // A canceled editor leaves the shown data untouched; only RESULT_OK refetches.
                getData();
            }
        } else {
            if (mImagePicker != null) {
                mImagePicker.onActivityResult(requestCode, resultCode, data);

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resume);
        ButterKnife.bind(this);
        mCustomDialogUtil = new CustomDialogUtil();
        mTvTitle.setText("编辑简历");
        mTvTwoEdit.setVisibility(View.VISIBLE);
        mTvTwoEdit.setText("案例");
        mTvEdit.setVisibility(View.VISIBLE);
        mTvEdit.setText("预览");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The name comes from the HeNanUser singleton rather than the resume, so it shows before
        // the fetch returns; initResumeData sets it again.
        String name = HeNanUser.getInstance().getName();
        mTvName.setText(name);
        // Shows the progress dialog here; the handler dismisses it on MSG_DATA_S or MSG_UPLOAD_E.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgIcon:
                requestPermission();
                break;
            case R.id.imgEdit:
                // Passes the current bean, which is still null if the first fetch has not
                // returned.
                skipForResult("data", mResumeBean, JobBasicInfoActivity.class, REQUEST_BASE_INFO);
                break;
            // Preview needs a loaded bean with now_province set; that field is the check that
            // basic info was completed, otherwise a toast asks the user to finish it.
            case R.id.tvEdit:
                //预览简历
                if (mResumeBean != null && !TextUtils.isEmpty(mResumeBean.now_province)) {
                    skip("data", mResumeBean, PreviewResumeActivity.class, false);
                } else {
                    ToastUtil.showLong(this, "完善基本信息可预览简历");
                }

                break;
            case R.id.tvTwoEdit:
                skip(ResumeCaseActivity.class, false);
                break;
        }
    }


    /**
     * 初始化简历数据
     */
    private void initResumeData() {
        // This method must run after mAdapter is assigned, because the listener at the end is set
        // on it unconditionally; MSG_DATA_S creates the adapter first and then calls here. Header
        // views are filled only when a bean was returned.
        if (mResumeBean != null) {
            // Avatar fallback order: the resume's user_avatar, then the account image from
            // HeNanUser, then the bundled default icon.
            if (!TextUtils.isEmpty(mResumeBean.user_avatar)) {
                Glide.with(this).load(mResumeBean.user_avatar).into(mImgIcon);
            } else {
                String image_url = HeNanUser.getInstance().getImage_url();
                if (!TextUtils.isEmpty(image_url)) {
                    Glide.with(this).load(image_url).into(mImgIcon);
                } else {
                    Glide.with(this).load(R.mipmap.icon_resume_default_avatar).into(mImgIcon);
                }
            }
            mTvName.setText(HeNanUser.getInstance().getName());
            if (TextUtils.isEmpty(mResumeBean.sex)) {
                mTvAge.setVisibility(View.GONE);
            } else {
                mTvAge.setVisibility(View.VISIBLE);
                Drawable drawableLeft = null;
                // Only "1" selects the male icon; any other non-empty value shows the female icon.
                // An empty sex hides the whole age line, age included.
                if ("1".equals(mResumeBean.sex)) {
                    drawableLeft = getResources().getDrawable(R.mipmap.icon_job_male);
                } else {
                    drawableLeft = getResources().getDrawable(R.mipmap.icon_job_female);
                }
                mTvAge.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                // The age is derived from birthday by TimeUtils and shown with the "岁" suffix.
                int ageByBirthday = TimeUtils.getAgeByBirthday(mResumeBean.birthday);
                mTvAge.setText(ageByBirthday + "岁");
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Example: if the id lookup returns names P and C and job_exper is E, each name gets a
            // trailing space, so "P C " plus " | E" gives "P C  | E". With no province the text is
            // just "E", and with neither it falls back to "待完善".
            if (!TextUtils.isEmpty(mResumeBean.now_province)) {
                List<String> provinceCityNameNyId = ResumeJobUtils.getProvinceCityNameNyId(this, mResumeBean.now_province, mResumeBean.now_city);//获取省、城市的名字by他们的id
                for (int i = 0; i < provinceCityNameNyId.size(); i++) {
                    stringBuilder.append(provinceCityNameNyId.get(i) + " ");
                }
            }

            if (!TextUtils.isEmpty(mResumeBean.job_exper)) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(" | " + mResumeBean.job_exper);
                } else {
                    stringBuilder.append(mResumeBean.job_exper);
                }
            }

            if (stringBuilder.length() > 0) {
                mTvDetailInfo.setText(stringBuilder.toString());
            } else {
                mTvDetailInfo.setText("待完善");
            }

            if (!TextUtils.isEmpty(mResumeBean.phone)) {
                mTvPhone.setText(mResumeBean.phone);
            } else {
                mTvPhone.setText("待完善");
            }

            if (!TextUtils.isEmpty(mResumeBean.email)) {
                mTvEmail.setText(mResumeBean.email);
            } else {
                mTvEmail.setText("待完善");
            }
        }

        // Each callback opens an editor with REQUEST_BASE_INFO, so a saved edit returns RESULT_OK
        // and onActivityResult refetches everything. The listener is set again after every fetch
        // because each fetch builds a new adapter.
        mAdapter.setListener(new JobResumeAdapter.JobResumeListener() {
            @Override
            public void skipIntension() {
                //跳转到求简历意向界面
                skipForResult("data", mResumeBean, JobIntensionActivity.class, REQUEST_BASE_INFO);
            }

            // A num of 1 opens EducationExpActivity, with type passed under "num". Any other num
            // opens WorkExpActivity with an extra "type" of 1, which skipWorkExper does not send,
            // so that screen can tell the two apart.
            @Override
            public void skipTrainOrEdu(int num, int type, TrainExpBean trainExpBean) {
                //num判断是跳转到教育经历还是培训经历  type作为"num"传给下一个界面
                if (num == 1) {
                    //教育经历
                    skipForResult(new String[]{"num", "data"}, new Serializable[]{type, trainExpBean}, EducationExpActivity.class, REQUEST_BASE_INFO);
                } else {
                    //培训经历
                    skipForResult(new String[]{"type", "num", "data"}, new Serializable[]{1, type, trainExpBean}, WorkExpActivity.class, REQUEST_BASE_INFO);
                }

            }

            @Override
            public void skipWorkExper(int num, ResumeWorkExperBean resumeWorkExperBean) {
                //跳转到工作经历
                skipForResult(new String[]{"num", "data"}, new Serializable[]{num, resumeWorkExperBean}, WorkExpActivity.class, REQUEST_BASE_INFO);
            }

            @Override
            public void skipCert(int num, String name) {
                //跳转到证书界面
                skipForResult(new String[]{"num", "data"}, new Serializable[]{num, name}, CredentialsActivity.class, REQUEST_BASE_INFO);
            }

            @Override
            public void skipIndro(String content) {
                //自我介绍
                skipForResult("data", content, IntroduceSelfActivity.class, REQUEST_BASE_INFO);
            }

            // Deletion shows the dialog. On success getData shows it again, and MSG_DATA_S
            // dismisses it; either error path goes through MSG_UPLOAD_E, which dismisses it and
            // toasts the message.
            @Override
            public void deleteItem(String type, int num) {
                //删除简历条目
                mCustomDialogUtil.showDialog(EditResumeActivity.this);
                ResumeListInfoSaveUtils.deleteResumeItem(EditResumeActivity.this, type, num, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object o) {
                        getData();
                    }

                    @Override
                    public void error(String error) {
                        super.error(error);
                        Message msg2 = mHandler.obtainMessage(MSG_UPLOAD_E);
                        msg2.obj = error;
                        mHandler.sendMessage(msg2);
                    }

                    @Override
                    public void errorNotNet(String error) {
                        super.errorNotNet(error);
                        Message msg2 = mHandler.obtainMessage(MSG_UPLOAD_E);
                        msg2.obj = error;
                        mHandler.sendMessage(msg2);
                    }
                });
            }
        });
    }

    /**
     * Without the camera grant, an explanatory dialog asks first. With the grant, one ImagePicker
     * is created on demand, registered with this activity as its callback, and reused on later
     * taps.
     */
    private void requestPermission() {
        if (!quanxian()) {
            showDialogTipUserRequestPermission();
        } else {
            if (mImagePicker == null) {
                mImagePicker = new ImagePicker(this, true);
                mImagePicker.setCallback(this);
            }
            mImagePicker.pickImage();
        }
    }

    /**
     * Replaced on every MSG_DATA_S and null until the first fetch returns.
     */
    private JobResumeAdapter mAdapter;
    /**
     * Shared by every editor launched from this screen; onActivityResult treats it as "reload".
     */
    private static final int REQUEST_BASE_INFO = 0;
    /**
     * Used both for the runtime permission request and for launching the settings screen.
     */
    private static final int PERMISSION_MEDIA_REQUEST_CODE = 1;

    /**
     * MSG_UPLOAD_E also carries errors from the fetch and delete calls, not only from the upload.
     */
    private final int MSG_UPLOAD_S = 0;
    private final int MSG_UPLOAD_E = 1;
    private final int MSG_DATA_S = 2;
    /**
     * Created during construction, so it binds to that thread's Looper. Network callbacks only
     * post messages here, which keeps all view updates inside handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPLOAD_S://上传头像
                    // A reply sent after onDestroy still arrives here; the screen is gone then.
                    if (isDestroyed()) break;
                    mCustomDialogUtil.dismissDialog();
                    // Keeps the bean's avatar in step with the upload, creating a bean if none was
                    // loaded yet, so screens opened later receive the new URL.
                    String avatar = (String) msg.obj;
                    Glide.with(EditResumeActivity.this).load(avatar).into(mImgIcon);
                    if (mResumeBean == null) {
                        mResumeBean = new ResumeBean();
                    }
                    mResumeBean.user_avatar = avatar;
                    break;
                // This is the error path for upload, fetch and delete; msg.obj holds the text to
                // toast.
                case MSG_UPLOAD_E:
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    ToastUtil.showLong(EditResumeActivity.this, error);
                    break;
                case MSG_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    mResumeBean = (ResumeBean) msg.obj;
                    // The loop yields types 0, 1, 2 and 5, skipping 3 and 4, so the list always
                    // has four rows; the adapter also receives the bean itself.
                    List<JobResumeBean> list = new ArrayList<JobResumeBean>();
                    for (int i = 0; i < 6; i++) {
                        if (i == 3 || i == 4) continue;
                        JobResumeBean jobResumeBean = new JobResumeBean();
                        jobResumeBean.type = i;
                        list.add(jobResumeBean);
                    }
                    // A fresh adapter is built on each fetch, which is why initResumeData must set
                    // the listener again right after.
                    mAdapter = new JobResumeAdapter(EditResumeActivity.this, list, mResumeBean);
                    mRecyclerView.setAdapter(mAdapter);
                    initResumeData();
                    break;
            }
        }
    };

    /**
     * Only index 0 is checked, both in quanxian and in onRequestPermissionsResult.
     */
    private String[] permissions = {Manifest.permission.CAMERA};//相机权限

    /**
     * Kept so that a later grant can close the go-to-settings dialog if it is still showing.
     */
    AlertDialog dialog3;

    /**
     * 相机权限请求结果回调
     *
     * @param requestCode  请求码  这里是1
     * @param permissions  请求的权限名字
     * @param grantResults 请求权限的结果 对应上面请求权限的结果集
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The outcome is read from checkSelfPermission rather than grantResults, and nothing
        // happens below API 23, matching quanxian, which treats older versions as granted. A
        // denial leads to the settings prompt; a grant closes that prompt and opens the picker the
        // same way requestPermission does.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("-------", "-------" + requestCode);
        if (requestCode == PERMISSION_MEDIA_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    if (dialog3 != null && dialog3.isShowing()) {
                        dialog3.dismiss();
                    }
                    if (mImagePicker == null) {
                        mImagePicker = new ImagePicker(this, true);
                        mImagePicker.setCallback(this);
                    }
                    mImagePicker.pickImage();
                }
            }
        }

    }

    /**
     * 显示提示对话框
     */
    private void showDialogTipUserRequestPermission() {

        // Not cancelable, so the user must choose. "立即开启" sends the system request, whose answer
        // arrives in onRequestPermissionsResult with code 1.
        new AlertDialog.Builder(this)
                .setTitle("照相机权限不可用")
                .setMessage("需要使用照相机权限，您是否允许？（禁止后将无法获取图片）")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //将要请求的权限填入  然后返回码
                        ActivityCompat.requestPermissions(EditResumeActivity.this,
                                permissions, PERMISSION_MEDIA_REQUEST_CODE);

                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ToastUtil.showToast(EditResumeActivity.this, "取消授权將不能获取图片", R.mipmap.cuo, 1000);

                            }
                        }).setCancelable(false).show();

    }

    /**
     * 是否有相机权限
     *
     * @return
     */
    private boolean quanxian() {
        // Runtime permissions apply from API 23; below that the install-time grant is assumed, so
        // the method returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.checkSelfPermission(this,
                    permissions[0]) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * 提示用户前往设置开启权限
     */
    private void showDialogTipUserGoToAppSettting() {

// 将用户引导至系统设置页面
        dialog3 = new AlertDialog.Builder(this)
                .setTitle("照相机权限不可用")
                .setMessage("请在-应用设置-权限-中，允许星河助手使用照相机权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    // Sends the user to this app's settings page to grant the permission by hand.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            // Choosing cancel here finishes the whole activity, not just the
                            // dialog.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setCancelable(false).show();

    }

    @Override
    public void onSelectImage(Uri uri) {
        // A null Uri is ignored. The picked image is resolved to a file path, shown at once as a
        // local bitmap, then uploaded, with mImgPath carrying the path to uploadAvatar.
        if (uri != null) {
            String photoPath = getPhotoPath(uri);
            mImgPath = photoPath;
            Bitmap bitmapFromPath = MultiImageChooseUtils.getBitmapFromPath(mImgPath);
            mImgIcon.setImageBitmap(bitmapFromPath);
            uploadAvatar();
        }

    }

    @Override
    public void onCancel() {

    }

    /**
     * Delegates the Uri-to-path lookup to MultiImageChooseUtils and returns its result unchanged.
     */
    private String getPhotoPath(Uri uri) {
        String photoPath = "";
        photoPath = MultiImageChooseUtils.getPathByUri4kitkat(this, uri);
        return photoPath;
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        // Sends mImgPath under the field type "user_avatar" to the avatar upload URL. The reply is
        // read as a JSON string whose "user_avatar" key holds the stored URL, which MSG_UPLOAD_S
        // then loads into the icon.
        HttpServiceBaseUtils httpServiceBaseUtils = new HttpServiceBaseUtils(this);
        String uploadType = "user_avatar";
        String pic = mImgPath;
        String uri = HttpUrlUtil.URL_UPLOAD_RESUME_AVATAR;//上传头像
        httpServiceBaseUtils.uploadAvatar(uploadType, pic, uri, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object o) {
                String result = (String) o;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString does not throw when the key is missing; only a body that is not
                    // valid JSON reaches the catch and reports "数据格式异常".
                    String avatar = jsonObject.optString("user_avatar");
                    Message msg = mHandler.obtainMessage(MSG_UPLOAD_S);
                    msg.obj = avatar;
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg2 = mHandler.obtainMessage(MSG_UPLOAD_E);
                    msg2.obj = "数据格式异常";
                    mHandler.sendMessage(msg2);
                }
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message msg3 = mHandler.obtainMessage(MSG_UPLOAD_E);
                msg3.obj = error;
                mHandler.sendMessage(msg3);

            }

            @Override
            public void errorNotNet(String error) {
                super.errorNotNet(error);
                Message msg4 = mHandler.obtainMessage(MSG_UPLOAD_E);
                msg4.obj = error;
                mHandler.sendMessage(msg4);
            }
        });
    }

    /**
     * 跳转到当前应用的设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();

        // Opens this app's details page in system settings, addressed by its own package name. The
        // result returns with code 1, which onActivityResult hands to the image picker rather than
        // rechecking the permission.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, PERMISSION_MEDIA_REQUEST_CODE);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The request carries no parameters, and the result is parsed as a ResumeBean, which
        // MSG_DATA_S casts back.
        mCustomDialogUtil.showDialog(EditResumeActivity.this);
        HttpServiceBaseUtils httpServiceBaseUtils = new HttpServiceBaseUtils(this);
        String uri = HttpUrlUtil.URL_GET_USER_RESUME_INFO;
        httpServiceBaseUtils.getDataByServiceReturnObject(null, uri, ResumeBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object o) {
                Message msg = mHandler.obtainMessage(MSG_DATA_S);
                msg.obj = o;
                mHandler.sendMessage(msg);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message msg3 = mHandler.obtainMessage(MSG_UPLOAD_E);
                msg3.obj = error;
                mHandler.sendMessage(msg3);
            }

            @Override
            public void errorNotNet(String error) {
                super.errorNotNet(error);
                Message msg4 = mHandler.obtainMessage(MSG_UPLOAD_E);
                msg4.obj = error;
                mHandler.sendMessage(msg4);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending messages so they do not touch views or the dialog; an upload reply
            // sent later is skipped in handleMessage.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
