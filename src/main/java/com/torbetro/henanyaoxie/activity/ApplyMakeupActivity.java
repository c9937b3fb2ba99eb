/*
 * Lets the user apply for a makeup study year. The user picks a proof image after a
 * camera-permission check, it is uploaded, and the server's returned image URL is kept in
 * mUploadImagePath. The year list is fetched whenever the cached list is empty. Year-list and
 * apply results come back to mHandler as message codes, while upload results run through
 * HNYXApplication.runOnUiThread. Applying needs both an uploaded image and a chosen year, sent as
 * "pic" and "year"; on success the screen sets RESULT_OK and finishes after a one-second delay.
 */
package com.torbetro.henanyaoxie.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.ImageBean;
import com.torbetro.henanyaoxie.utils.BottomChoosePopUtils;
import com.torbetro.henanyaoxie.utils.FileUtilByWZQ;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.photo.ImagePicker;
import com.torbetro.henanyaoxie.utils.photo.MultiImageChooseUtils;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.utils.updateapp.DownloadApkTask;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能：申请补学
 */
public class ApplyMakeupActivity extends BaseActivity implements ImagePicker.OnSelectImageCallback {
    /**
     * Request code shared by the runtime permission request and the app-settings launch;
     * onRequestPermissionsResult only acts on this value.
     */
    private static final int PERMISSION_MEDIA_REQUEST_CODE = 1;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvChoosePic)
    TextView mTvChoosePic;
    @BindView(R.id.ivPicture)
    ImageView mIvPicture;
    @BindView(R.id.tvYear)
    TextView mTvYear;
    /**
     * Local file path resolved from the picked Uri; onSelectImage sets it just before
     * submitImageIcon reads it.
     */
    private String mImgPath;
    private String mUploadImagePath;//上传到服务器的返回的路径
    private ImagePicker mImagePicker;
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Year values from the server's JSON, held without the 学年 suffix; while it is empty, a tap on
     * the year row fetches the list again.
     */
    private List<String> mYears;
    /**
     * Codes for the year-list request; 28 and 29 stay clear of the 0 to 2 codes below because all
     * of them share one switch.
     */
    private static final int MSG_YEARS_S = 28;
    private static final int MSG_YEARS_E = 29;

    /**
     * Codes for the apply request; MSG_TYPE_FINISH is posted by the MSG_TYPE_S case one second
     * later.
     */
    private final int MSG_TYPE_S = 0;
    private final int MSG_TYPE_E = 1;
    private final int MSG_TYPE_FINISH = 2;
    /**
     * Kept in a field so the settings dialog can be closed from its own negative button and from
     * onRequestPermissionsResult once the permission is granted.
     */
    AlertDialog dialog3;
    /**
     * Network callbacks only post messages here, and each case then runs on the thread the Handler
     * was created on, where it updates dialogs, toasts and views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showLong(ApplyMakeupActivity.this, "提交成功");
                    // The one-second delay lets the success toast be seen before the screen
                    // closes.
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_FINISH, 1000);
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String errMsg = (String) msg.obj;
                    ToastUtil.showLong(ApplyMakeupActivity.this, errMsg);
                    break;
                case MSG_TYPE_FINISH:
                    // RESULT_OK tells the launching screen that the application was submitted.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case MSG_YEARS_S:
                    mCustomDialogUtil.dismissDialog();
                    // A new list replaces the old one, so a refetch never duplicates years.
                    mYears = new ArrayList<>();
                    String objS = (String) msg.obj;
                    try {
                        JSONObject json = new JSONObject(objS);
                        // Each value of the top-level JSON object becomes one year and the keys
                        // are dropped; for example, keys 1 and 2 mapped to 2019 and 2020 give the
                        // years 2019 and 2020.
                        Iterator<String> iterator = json.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Object value = json.opt(key);
                            mYears.add(String.valueOf(value));
                        }
                    } catch (JSONException e) {
                        // On a parse error, mYears keeps whatever was added before the failure,
                        // and the chooser below still opens with that list, which may be empty.
                        e.printStackTrace();
                    }
                    // Each year is shown with the 学年 suffix, so 2020 becomes 2020学年; applyMakeup
                    // strips the suffix again before sending.
                    List<String> funchionParams2 = new ArrayList<>();
                    for (int i = 0; i < mYears.size(); i++) {
                        funchionParams2.add(mYears.get(i) + "学年");
                    }
                    // mTvYear is handed to the chooser, and applyMakeup later reads the chosen
                    // year back from that view's text.
                    BottomChoosePopUtils.chooseBootomDialog(ApplyMakeupActivity.this, funchionParams2, mTvYear);
                    break;
                case MSG_YEARS_E:
                    mCustomDialogUtil.dismissDialog();
                    String objE = (String) msg.obj;
                    ToastUtil.showLong(ApplyMakeupActivity.this, objE);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_makeup);
        ButterKnife.bind(this);

        mYears = new ArrayList<>();
        mCustomDialogUtil = new CustomDialogUtil();
        mTvTitle.setText("申请补学");
        // The underline covers all 8 characters of the prompt so it reads as a tappable link.
        SpannableString spanString = new SpannableString("点击上传证明图片");
        UnderlineSpan span = new UnderlineSpan();
        spanString.setSpan(span, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvChoosePic.setText(spanString);
    }

    @Override
    @OnClick({R.id.imgBack, R.id.tvApply, R.id.tvChoosePic, R.id.ivPicture, R.id.llYear, R.id.tvDownload})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack://返回
                this.finish();
                break;
            case R.id.tvApply://申请
                applyMakeup();
                break;
            case R.id.tvDownload://下载
                DownloadApkTask downloadApkTask = new DownloadApkTask(ApplyMakeupActivity.this);
                downloadApkTask.setAutoInstall(false);
                downloadApkTask.setAutoOpenFile(false);
                downloadApkTask.setTipName(true, "补学证明");
                String url = HttpUrlUtil.APP_DOWNPFD_URL + "/static/%E6%89%A7%E4%B8%9A%E8%8D%AF%E5%B8%88%E7%BB%A7%E7%BB%AD%E6%95%99%E8%82%B2%E8%AF%81%E6%98%8E.pdf";
                downloadApkTask.setUrl(url);
                // A millisecond timestamp keeps repeated downloads from sharing a name, for
                // example 补学证明-1700000000000.pdf under the root path.
                String apkName = "补学证明" + "-" + System.currentTimeMillis() + ".pdf";
                String apkPath = FileUtilByWZQ.getRootPath();
                downloadApkTask.setName(apkName);
                downloadApkTask.setPath(apkPath);
                downloadApkTask.run();
                break;
            case R.id.llYear://选择年份
                // The list is fetched lazily, and once it arrives the MSG_YEARS_S case opens the
                // chooser itself, so one tap is enough.
                if (mYears == null || mYears.size() < 1) {
                    getYears();
                } else {
                    List<String> funchionParams = new ArrayList<>();
                    for (int i = 0; i < mYears.size(); i++) {
                        funchionParams.add(mYears.get(i) + "学年");
                    }
                    BottomChoosePopUtils.chooseBootomDialog(ApplyMakeupActivity.this, funchionParams, mTvYear);
                }
                break;
            // Both the prompt and the preview start the same permission check, so an uploaded
            // image can be replaced by tapping it.
            case R.id.tvChoosePic:
            case R.id.ivPicture:
                requestPermission();
                break;
        }
    }

    /**
     * 申请补学
     */
    private void applyMakeup() {
        // The checks run in order: first the image must have finished uploading, because only the
        // server path is sent; then a year must be chosen.
        if (TextUtils.isEmpty(mUploadImagePath)) {
            ToastUtil.showLong(ApplyMakeupActivity.this, "点击上传证明图片");
            return;
        }
        String showYear = mTvYear.getText().toString();
        // 请选择 is treated as the unchosen placeholder in mTvYear; any other text counts as a chosen
        // year.
        if ("请选择".equals(showYear)) {
            ToastUtil.showLong(ApplyMakeupActivity.this, "请选择补学学年");
            return;
        }
        // The loading dialog is closed by whichever of MSG_TYPE_S or MSG_TYPE_E arrives.
        mCustomDialogUtil.showDialog(ApplyMakeupActivity.this);
        Map<String, Object> map = new HashMap<>();
        // Removes the display suffix, so 2020学年 is sent as year 2020.
        map.put("year", showYear.replace("学年", ""));
        map.put("pic", mUploadImagePath);
        HttpServiceBaseUtils services = new HttpServiceBaseUtils(ApplyMakeupActivity.this);
        // Both error kinds carry their message text in msg.obj, which the MSG_TYPE_E case shows as
        // a toast.
        services.getDataByServiceReturnData(map, HttpUrlUtil.URL_MAKEUP_APPLY, new CacheManager.SingleBeanResultObserver() {

            @Override
            public void result(Object obj) {
                mHandler.sendEmptyMessage(MSG_TYPE_S);
            }

            @Override
            public void errorNotNet(String arg0) {
                super.errorNotNet(arg0);
                Message msg = mHandler.obtainMessage(MSG_TYPE_E);
                msg.obj = arg0;
                mHandler.sendMessage(msg);
            }

            @Override
            public void error(String arg0) {
                super.error(arg0);
                Message msg = mHandler.obtainMessage(MSG_TYPE_E);
                msg.obj = arg0;
                mHandler.sendMessage(msg);
            }

        });
    }

    /**
     * 获取年份
     */
    private void getYears() {
        mCustomDialogUtil.showDialog(ApplyMakeupActivity.this);
        HttpServiceBaseUtils services = new HttpServiceBaseUtils(ApplyMakeupActivity.this);
        // No parameters are sent; the raw result object is passed on and read as a JSON string by
        // the MSG_YEARS_S case.
        services.getDataByServiceReturnData(null, HttpUrlUtil.URL_MAKEUP_YEAR_LIST, new CacheManager.SingleBeanResultObserver() {

            @Override
            public void result(Object obj) {
                Message msg = mHandler.obtainMessage(MSG_YEARS_S);
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }

            @Override
            public void error(String arg0) {
                super.error(arg0);
                Message msg = mHandler.obtainMessage(MSG_YEARS_E);
                msg.obj = arg0;
                mHandler.sendMessage(msg);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops every pending message, including a delayed MSG_TYPE_FINISH, so those cases
            // don't run after the screen is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("------", "---onActivityResult---" + requestCode + "-----" + resultCode);
        // Results reach the picker only once it exists; it is created on the first pick after the
        // permission is granted.
        if (mImagePicker != null) {
            mImagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void requestPermission() {
        // With the permission held, the picker opens at once; without it, an explanation dialog
        // comes before the system request.
        boolean quanxian = quanxian();
        if (!quanxian) {
            showDialogTipUserRequestPermission();
        } else {
            if (mImagePicker == null) {
                // The picker is created once and reused for later picks.
                mImagePicker = new ImagePicker(ApplyMakeupActivity.this, true);
                mImagePicker.setCallback(this);
            }
            mImagePicker.pickImage();
        }
    }

    private void showDialogTipUserRequestPermission() {
        // The dialog can't be cancelled, so the user must choose; the positive button requests
        // CAMERA with PERMISSION_MEDIA_REQUEST_CODE, and the answer arrives in
        // onRequestPermissionsResult.
        new AlertDialog.Builder(this)
                .setTitle("照相机权限不可用")
                .setMessage("需要使用照相机权限，您是否允许？（禁止后将无法获取图片）")
                .setPositiveButton("立即开启", (dialog, which) -> ActivityCompat.requestPermissions(ApplyMakeupActivity.this, permissions, PERMISSION_MEDIA_REQUEST_CODE))
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    ToastUtil.showToast(ApplyMakeupActivity.this, "取消授权將不能获取图片", R.mipmap.cuo, 1000);
                }).setCancelable(false).show();
    }

    /**
     * Only index 0 is checked, both in quanxian and in onRequestPermissionsResult.
     */
    private String[] permissions = {Manifest.permission.CAMERA};

    /**
     * Returns true below API 23; from API 23 on, returns whether CAMERA is currently granted.
     */
    private boolean quanxian() {
        boolean quanxian = true;//有权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 检测当前app是否拥有某个权限
            int checkmessage = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (checkmessage == PackageManager.PERMISSION_GRANTED) {//有权限
                quanxian = true;
            } else if (checkmessage == PackageManager.PERMISSION_DENIED) {//禁用权限
                quanxian = false;
            }
        } else {
            quanxian = true;//有权限
        }
        return quanxian;
    }

    private void showDialogTipUserGoToAppSettting() {
        // Shown when the request was answered without a grant; its positive button opens this
        // app's system settings page.
        dialog3 = new AlertDialog.Builder(this)
                .setTitle("照相机权限不可用")
                .setMessage("请在-应用设置-权限-中，允许掌上学堂使用照相机权限")
                .setPositiveButton("立即开启", (dialog, which) -> goToAppSetting())
                .setNegativeButton("取消", (dialog, which) -> dialog3.dismiss()).setCancelable(false).show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package Uri limits the settings page to this app.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Reuses the permission request code; the result comes back to onActivityResult, which
        // passes it to the picker if one exists.
        startActivityForResult(intent, PERMISSION_MEDIA_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("-------", "-------" + requestCode);
        //判断是否是媒体权限

        if (requestCode == PERMISSION_MEDIA_REQUEST_CODE) {
            int checkmessage;
            // Re-reads the grant state instead of using grantResults: a denial shows the settings
            // dialog, while a grant closes that dialog if it is open and opens the picker.
            if (Build.VERSION.SDK_INT >= 23) {
                checkmessage = ContextCompat.checkSelfPermission(this, permissions[0]);
                if (checkmessage != PackageManager.PERMISSION_GRANTED) {//无权限
                    showDialogTipUserGoToAppSettting();
                } else {
                    if (dialog3 != null && dialog3.isShowing()) {
                        dialog3.dismiss();
                    }
                    if (mImagePicker == null) {
                        mImagePicker = new ImagePicker(ApplyMakeupActivity.this, true);
                        mImagePicker.setCallback(this);
                    }
                    mImagePicker.pickImage();
                }
            }
        }

    }

    @Override
    public void onSelectImage(Uri imgUri) {
        // A null Uri is ignored; otherwise the path is resolved and uploaded at once.
        if (imgUri != null) {
            mImgPath = getPhotoPath(imgUri);
            submitImageIcon();
        }
    }

    @Override
    public void onCancel() {

    }


    private String getPhotoPath(Uri uri) {
        String imgPath = MultiImageChooseUtils.getPathByUri4kitkat(this, uri);
        return imgPath;
    }

    private void submitImageIcon() {
        // Each of the three callbacks below dismisses this loading dialog.
        mCustomDialogUtil.showDialog(ApplyMakeupActivity.this);
        HttpServiceBaseUtils services = new HttpServiceBaseUtils(ApplyMakeupActivity.this);
        services.uploadAvatar(mImgPath, HttpUrlUtil.URL_MAKEUP_UPLOAD_IMAGE, new CacheManager.SingleBeanResultObserver() {

            @Override
            public void result(final Object obj) {
                // Upload callbacks switch to the UI thread through the application helper, while
                // the other requests go through mHandler. Both paths are needed because views are
                // changed here. onDestroy can't drop this runnable, so it skips a screen already
                // left.
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) return;
                        mCustomDialogUtil.dismissDialog();
                        ToastUtil.showLong(ApplyMakeupActivity.this, "上传成功");
                        // The response is parsed as ImageBean, and its imgUrl becomes both the
                        // path sent by applyMakeup and the preview source; the text prompt is then
                        // hidden.
                        ImageBean bean = JSON.parseObject((String) obj, ImageBean.class);
                        mUploadImagePath = bean.imgUrl;
                        Glide.with(ApplyMakeupActivity.this).load(mUploadImagePath).into(mIvPicture);
                        mIvPicture.setVisibility(View.VISIBLE);
                        mTvChoosePic.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void errorNotNet(final String arg0) {
                super.errorNotNet(arg0);
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error text from the request layer is shown as given.
                        mCustomDialogUtil.dismissDialog();
                        ToastUtil.showLong(ApplyMakeupActivity.this, arg0);
                    }
                });
            }

            @Override
            public void error(final String arg0) {
                super.error(arg0);
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCustomDialogUtil.dismissDialog();
                        ToastUtil.showLong(ApplyMakeupActivity.this, arg0);
                    }
                });
            }

        });
    }

}
