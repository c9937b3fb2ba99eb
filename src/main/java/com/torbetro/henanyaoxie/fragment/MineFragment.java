/*
 * Drives the personal ("mine") page: each time the page resumes, the header is filled from the
 * logged-in user singleton, or reset to a login placeholder, and taps on the page's rows open
 * other screens, most of them only after a login check. The membership row fetches the order list.
 * Its callback posts to mHandler, and payTip turns the orders into a pay, enrol or study dialog.
 * The avatar tap runs a camera-permission check, then an ImagePicker. The chosen Uri becomes a
 * file path, the file is uploaded, and the returned URL is saved on the user and shown. Every
 * request shows the shared progress dialog first and dismisses it in each callback, so
 * initViewsAndEvents must run before any click.
 */
package com.torbetro.henanyaoxie.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.MainActivity;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.activity.AichatActivity;
import com.torbetro.henanyaoxie.activity.EditResumeActivity;
import com.torbetro.henanyaoxie.activity.EnrollYearActivity;
import com.torbetro.henanyaoxie.activity.MakeupListActivity;
import com.torbetro.henanyaoxie.activity.MemberInstructionActivity;
import com.torbetro.henanyaoxie.activity.MyCreditListActivity;
import com.torbetro.henanyaoxie.activity.MyOrderListActivity;
import com.torbetro.henanyaoxie.activity.MyRatingActivity;
import com.torbetro.henanyaoxie.activity.EditResumeActivity;
import com.torbetro.henanyaoxie.activity.PayingActivity;
import com.torbetro.henanyaoxie.activity.PersonInfoActivity;
import com.torbetro.henanyaoxie.activity.PubilcCourseActivity;
import com.torbetro.henanyaoxie.activity.PunchCardRecordActivity;
import com.torbetro.henanyaoxie.activity.QueryCreditActivity;
import com.torbetro.henanyaoxie.activity.SetActivity;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.bean.MemberInfoBean;
import com.torbetro.henanyaoxie.bean.ResumeBean;
import com.torbetro.henanyaoxie.utils.CircleImageView;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.LoginHandleUtils;
import com.torbetro.henanyaoxie.utils.RegularUtil;
import com.torbetro.henanyaoxie.utils.SPUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.photo.ImagePicker;
import com.torbetro.henanyaoxie.utils.photo.MultiImageChooseUtils;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Implements the picker callback so that the ImagePicker built in requestPermission or
 * onRequestPermissionsResult reports back here through onSelectImage or onCancel.
 */
public class MineFragment extends BaseFragment implements ImagePicker.OnSelectImageCallback {

    @BindView(R.id.tvName)
    TextView mTvName;
    @BindView(R.id.tvPhone)
    TextView mTvPhone;
    @BindView(R.id.imgPersion)
    CircleImageView mImgPersion;
    @BindView(R.id.llMyMakeup)
    LinearLayout mLlMyMakeup;
    /**
     * Returned by ButterKnife.bind in initViewsAndEvents and released in onDestroyView; the null
     * check there covers a view destroyed before binding ran.
     */
    private Unbinder mUnbinder;
    @BindView(R.id.fabAiChat)
    ImageView mFabAiChat;
    /**
     * Holds the go-to-settings dialog so that a later granted permission result can close it
     * before opening the picker.
     */
    AlertDialog dialog3;
    /**
     * Its only element is the camera permission; quanxian reads index 0 of this array.
     */
    private String[] permissions = {Manifest.permission.CAMERA};
    /**
     * Used both for requestPermissions and for startActivityForResult to the settings page, so the
     * return from settings also arrives in onActivityResult with this code.
     */
    private static final int PERMISSION_MEDIA_REQUEST_CODE = 1;
    /**
     * Created lazily on the first granted pick and reused afterwards; onActivityResult forwards
     * results to it only once it exists.
     */
    private ImagePicker mImagePicker;
    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    /**
     * Message codes for mHandler: MSG_TYPE_DATA_E carries an error string in obj,
     * MSG_TYPE_MEMBER_S carries the fetched order list.
     */
    private static final int MSG_TYPE_DATA_E = 1;
    private static final int MSG_TYPE_MEMBER_S = 2;

    /**
     * Built on the thread that creates the fragment, normally the main thread; getOrderList posts
     * its results here so the dialog and UI work run on that thread, while the other requests use
     * HNYXApplication.runOnUiThread instead.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String tip = (String) msg.obj;
                    // A null or empty error text only closes the progress dialog, with no toast.
                    if (!TextUtils.isEmpty(tip)) {
                        ToastUtil.showToast(mContext, tip, R.mipmap.cuo, 2000L);
                    }
                    break;
                case MSG_TYPE_MEMBER_S:
                    mCustomDialogUtil.dismissDialog();
                    // Unchecked cast that relies on getOrderList asking for an array of OrderBean.
                    List<MemberInfoBean.OrderBean> orderBeans = (List<MemberInfoBean.OrderBean>) msg.obj;
                    payTip(orderBeans);
                    break;

            }
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_mine;
    }

    /**
     * Left empty; the page content is refreshed in doOnResume instead, each time the page comes
     * back.
     */
    @Override
    protected void lazyLoadGetData() {

    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        // Binding must happen before any @BindView field or @OnClick handler is used; the dialog
        // and HTTP helpers made here are shared by the later requests.
        mUnbinder = ButterKnife.bind(this, rootView);
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(mContext);
    }

    @Override
    protected void doOnResume() {
        super.doOnResume();
        // The login state is a shared-preference flag; when it is false the header resets to the
        // default head image and placeholder text, and the phone and makeup row are hidden.
        if (SPUtil.getShareBooleanData("IS_LOGIN")) {
            HeNanUser heNanUser = HeNanUser.getInstance(mContext);
            mTvName.setText(heNanUser.getName());
            mTvPhone.setText(heNanUser.getPhone());
            mTvPhone.setVisibility(View.VISIBLE);
            // The avatar is chosen in order: the stored image URL first; if that is empty, a boy
            // or girl default picked by RegularUtil.isManByIDCard on the ID card number.
            if (!TextUtils.isEmpty(heNanUser.getImage_url())) {
                Glide.with(mContext).load(heNanUser.getImage_url()).into(mImgPersion);
            }else {
                if (RegularUtil.isManByIDCard(heNanUser.getIdcard())){
                    mImgPersion.setImageResource(R.mipmap.icon_avar_default_boy);
                }else {
                    mImgPersion.setImageResource(R.mipmap.icon_avar_default_girl);
                }
            }
            // The constant is on the left so a null can_bu hides the row instead of throwing; only
            // the exact string "1" shows it.
            if ("1".equals(heNanUser.getCan_bu())) {
                mLlMyMakeup.setVisibility(View.VISIBLE);
            } else {
                mLlMyMakeup.setVisibility(View.GONE);
            }
        } else {
            mImgPersion.setImageResource(R.mipmap.icon_defailt_head);
            mTvName.setText("登录/注册");
            mTvPhone.setVisibility(View.GONE);
            mLlMyMakeup.setVisibility(View.GONE);
        }
    }

    /**
     * One handler serves every listed id. Most branches run only when LoginHandleUtils.isLogin
     * returns true; me_credit and llSet navigate without that check.
     */
    @OnClick({R.id.fabAiChat,R.id.imgPersion,R.id.tvName
            , R.id.me_credit
            ,R.id.llCredit
            , R.id.llRecord, R.id.tvEdit, R.id.llResume
            , R.id.llMyMakeup, R.id.llMyZhuanye, R.id.llMyPublic, R.id.llUserKown
            , R.id.llOrder, R.id.llSet, R.id.llMyRating})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabAiChat:
                if (LoginHandleUtils.isLogin(mContext)) {
                    skip(AichatActivity.class, false);
                }
                break;
            case R.id.tvName:
                // 仅做登录检查
                LoginHandleUtils.isLogin(mContext);
                break;
            case R.id.me_credit:
                skip(QueryCreditActivity.class, false);
                break;
            case R.id.llCredit:
                if (LoginHandleUtils.isLogin(mContext)) {
                    skip(MyCreditListActivity.class, false);
                }
                break;
            case R.id.llRecord:
                if (LoginHandleUtils.isLogin(mContext)) {
                    skip(PunchCardRecordActivity.class, false);
                }
                break;
            case R.id.tvEdit:
                if (LoginHandleUtils.isLogin(mContext)) {
                    skip(PersonInfoActivity.class, false);
                }
                break;
            case R.id.llResume:
                if (LoginHandleUtils.isLogin(mContext)) {
                    toResume();
                }
                break;
            case R.id.llMyZhuanye:
                if (LoginHandleUtils.isLogin(mContext)) {
                    memberShip();
                }
                break;
            case R.id.llMyPublic:
                if (LoginHandleUtils.isLogin(mContext)) {
                    skip(PubilcCourseActivity.class, false);
                }
                break;
            case R.id.llMyMakeup:
                if (LoginHandleUtils.isLogin(mContext)) {
                    skip(MakeupListActivity.class, false);
                }
                break;
            case R.id.llUserKown:
                if (LoginHandleUtils.isLogin(mContext)) {
                    skip(MemberInstructionActivity.class, false);
                }
                break;
            case R.id.llOrder:
                if (LoginHandleUtils.isLogin(mContext)) {
                    skip(MyOrderListActivity.class, false);
                }
                break;
            case R.id.llSet:
                skip(SetActivity.class, false);
                break;
            case R.id.llMyRating:
                if (LoginHandleUtils.isLogin(mContext)) {
                    skip(MyRatingActivity.class, false);
                }
                break;
            case R.id.imgPersion:
                if (LoginHandleUtils.isLogin(mContext)) {
                    requestPermission();
                }
                break;
        }
    }

    private void memberShip() {
        // An empty or null province id means the profile is incomplete, so a tip dialog offers
        // PersonInfoActivity; otherwise the order list is fetched to decide the next step.
        String province = HeNanUser.getInstance().getProvinceid();
        if (TextUtils.isEmpty(province)) {
            new DialogFactory.TipDialogBuilder(mContext)
                    .message("请先完善个人信息")
                    .showCloseIcon(true)
                    .positiveButton("去完善", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            skip(PersonInfoActivity.class, false);
                        }
                    })
                    .negativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .build().create();
        } else {
            getOrderList();
        }
    }

    private void getOrderList() {
        // The progress dialog opens here and is closed by whichever handler case the callback's
        // message reaches.
        mCustomDialogUtil.showDialog(mContext);
        // Sends null params to the order-list URL and expects an array of OrderBean. A result
        // becomes a MSG_TYPE_MEMBER_S message for payTip; both error kinds become MSG_TYPE_DATA_E
        // with their text.
        mHttpServiceBaseUtils.getDataByServiceNewReturnArray(null, HttpUrlUtil.URL_ORDER_LIST, MemberInfoBean.OrderBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(final Object obj) {
                Message msg = mHandler.obtainMessage(MSG_TYPE_MEMBER_S);
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }

            @Override
            public void error(String errMsg) {
                // The base observer's handling runs first, then the error text is posted to the
                // handler.
                super.error(errMsg);
                Message msg = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorNotNet(String errMsg) {
                super.errorNotNet(errMsg);
                Message msg = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super.onDestroyView releases the bound views; the bound fields must not
        // be used after this point.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs every request and result code before delegating.
        Log.e("------", "---onActivityResult---" + requestCode + "-----" + resultCode);
        // Results that arrive before any picker exists, such as a return from the settings page,
        // go no further than the log.
        if (mImagePicker != null) {
            mImagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestPermission() {
            // quanxian false means the camera permission is missing at runtime, so the explanation
            // dialog comes first. When true, the picker is built once with this fragment as both
            // host and callback, and then opened.
            if (!quanxian()) {//未授权
                showDialogTipUserRequestPermission();
            }else {
                if (mImagePicker == null) {
                    mImagePicker = new ImagePicker(this, true);
                    mImagePicker.setCallback(this);
                }
                mImagePicker.pickImage();
            }


    }

    private void showDialogTipUserRequestPermission() {

        // Not cancelable, so the user must choose: the positive button starts the system
        // permission request, and the negative one dismisses the dialog and shows a toast.
        new AlertDialog.Builder(mContext)
                .setTitle("照相机权限不可用")
                .setMessage("需要使用照相机权限，您是否允许？（禁止后将无法获取图片）")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestgetphotoPermissions();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ToastUtil.showToast(getActivity(), "取消授权將不能获取图片", R.mipmap.cuo,1000L);
                    }
                })
                .setCancelable(false)
                .show();
    }
     private boolean quanxian() {
         // Below API 23 there are no runtime permissions, so the method returns true without
         // checking; for example, on API 22 it is always true. From API 23 it is true only when
         // the camera permission is granted.
         return  Build.VERSION.SDK_INT < 23
                                 // 照相机权限
                 || ContextCompat.checkSelfPermission(mContext, permissions[0])
                 == PackageManager.PERMISSION_GRANTED;
     }

    private void requestgetphotoPermissions() {


        //第 2 步: 请求照相机权限
        requestPermissions(
                permissions, PERMISSION_MEDIA_REQUEST_CODE);
    }

    /**
     * 第 3 步: 权限请求结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Logs the request code of each permission result.
        Log.e("-------","-------"+requestCode  );
        // The grant is rechecked through ContextCompat instead of reading grantResults, using
        // index 0 of the parameter array, which shadows the field of the same name. The API 23
        // check holds for every request made here, since requestgetphotoPermissions is only
        // reached when quanxian is false.
        if (requestCode == PERMISSION_MEDIA_REQUEST_CODE ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mContext, permissions[0])
                        != PackageManager.PERMISSION_GRANTED) {
                    //提示用户手动打开权限
                    showDialogTipUserGoToAppSettting();
                }else {
                    // Any settings dialog still showing is closed before the picker opens.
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
     * 提示用户去应用设置界面手动开启权限
     */
    private void showDialogTipUserGoToAppSettting() {
        // Stored in dialog3 so a later granted result can close it; the positive button opens the
        // settings page without dismissing it.
        dialog3 = new AlertDialog.Builder(mContext)
                .setTitle("照相机权限不可用")
                .setMessage("请在-应用设置-权限-中，允许河南药协使用照相机权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog3.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 跳转到当前应用的设置界面
     */
    private void goToAppSetting() {
        // Targets this app's own details page in system settings through a package: URI built from
        // the running package name.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        // Started for result with the permission request code, so the return passes through
        // onActivityResult.
        startActivityForResult(intent, PERMISSION_MEDIA_REQUEST_CODE );
    }
    /**
     * A cancelled pick leaves the avatar and mImgPath unchanged.
     */
    @Override
    public void onCancel() {
    }
    /**
     * Path of the last picked image; onSelectImage sets it just before calling submitImageIcon,
     * which reads it.
     */
    private String mImgPath;
    @Override
    public void onSelectImage(Uri uri) {
        // A null Uri is ignored and nothing is uploaded.
        if (uri != null) {
            mImgPath = getPhotoPath(uri);
            submitImageIcon();
        }
    }
    private String getPhotoPath(Uri uri) {
        // Resolves the picker's Uri to a file path through MultiImageChooseUtils, as the upload
        // call takes a path.
        String path = MultiImageChooseUtils.getPathByUri4kitkat(mContext, uri);
        return path;
    }
    /**
     * 上传图片
     */
    private void submitImageIcon() {
        // Uses a fresh HttpServiceBaseUtils rather than the shared field, and each callback
        // switches to the UI thread through HNYXApplication.runOnUiThread before touching views.
        mCustomDialogUtil.showDialog(mContext);
        HttpServiceBaseUtils httpServiceBaseUtils = new HttpServiceBaseUtils(mContext);
        httpServiceBaseUtils.uploadAvatar(mImgPath, HttpUrlUtil.URL_UPLOAD_IMAGE, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(final Object obj) {

                //请求成功 会回调该方法，放入主线程中做操作；
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCustomDialogUtil.dismissDialog();
                        ToastUtil.showLong(mContext, "上传成功");
                        HeNanUser heNanUser = HeNanUser.getInstance();
                        // On success obj is cast to the new image URL. It is set on the user
                        // before saveUser, so the saved copy carries the URL that doOnResume will
                        // load next time.
                        String url = (String) obj;
                        heNanUser.setImage_url(url);
                        LoginHandleUtils.saveUser(heNanUser);
                        Glide.with(mContext).load(url).into(mImgPersion);
                    }
                });
            }

            @Override
            public void errorNotNet(final String errMsg) {
                super.errorNotNet(errMsg);
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCustomDialogUtil.dismissDialog();
                        ToastUtil.showLong(mContext, errMsg);
                    }
                });

            }

            @Override
            public void error(final String errMsg) {
                super.error(errMsg);
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCustomDialogUtil.dismissDialog();
                        ToastUtil.showLong(mContext, errMsg);
                    }
                });

            }
        });
    }

    /**
     * 简历逻辑判断
     */
    private void toResume() {
        // Fetches the resume object first; every outcome dismisses the progress dialog, and a
        // successful response, null or not, leads to EditResumeActivity, while errors only show
        // their message.
        mCustomDialogUtil.showDialog(mContext);
        new HttpServiceBaseUtils(mContext).getDataByServiceReturnObject(null, HttpUrlUtil.URL_GET_USER_RESUME_INFO, ResumeBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(final Object data) {
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCustomDialogUtil.dismissDialog();
                        ResumeBean resumeBean = (ResumeBean) data;
                        if (resumeBean == null) {
                            skip(EditResumeActivity.class, false);
                        } else {
                            skip(EditResumeActivity.class, false);
                        }
                    }
                });
            }

            @Override
            public void error(final String message) {
                super.error(message);
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCustomDialogUtil.dismissDialog();
                        ToastUtil.showLong(mContext, message);
                    }
                });
            }

            @Override
            public void errorNotNet(final String message) {
                super.errorNotNet(message);
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCustomDialogUtil.dismissDialog();
                        ToastUtil.showLong(mContext, message);
                    }
                });
            }
        });
    }

    private void payTip(List<MemberInfoBean.OrderBean> orderBeans) {


        // A null or empty order list means the user has never enrolled, so the year selection
        // screen opens directly.
        if (orderBeans == null || orderBeans.size() < 1) {

            skip(EnrollYearActivity.class, false);
            return;
        }


        MemberInfoBean.OrderBean mOrderToPay = null;
        MemberInfoBean.OrderBean mOrderPaied = null;

        // The scan keeps the first unpaid order ("0") and stops at the first paid one ("1"); other
        // statuses are skipped. For statuses [0, 2, 1, 0] it keeps index 0 as unpaid and stops at
        // index 2 as paid; for [2, 0, 0] only index 1 is kept, as unpaid.
        for (int i = 0; i < orderBeans.size(); i++) {
            MemberInfoBean.OrderBean order = orderBeans.get(i);
            if ("0".equals(order.pay_status)) {
                if (mOrderToPay == null) {
                    mOrderToPay = order;
                }
            } else if ("1".equals(order.pay_status)) {
                mOrderPaied = order;
                break;
            }
        }
        // A paid order wins wherever it sits in the list. Its dialog shows the paid member_year,
        // offers buying more via EnrollYearActivity, and passes position 1 to mainCallback if one
        // was set.
        if (mOrderPaied != null) {
            new DialogFactory.TipDialogBuilder(mContext)
                    .message("您已经报名缴费" + mOrderPaied.member_year + "年")
                    .message2("可以直接去学习课程")
                    .showCloseIcon(true)
                    .negativeButton("继续购课", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            skip(EnrollYearActivity.class, false);
                        }
                    })
                    .positiveButton("去学习", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (mainCallback != null) {
                                mainCallback.toPosition(1);
                            }
                        }
                    })
                    .build().create();
        } else {
            // With no paid order, the first unpaid order leads to a pay dialog; with neither, for
            // example statuses [2], the year selection screen opens.
            if (mOrderToPay != null) {
                // A final copy is needed so the anonymous listener below can capture the order.
                final MemberInfoBean.OrderBean finalOrderToPay = mOrderToPay;
                new DialogFactory.TipDialogBuilder(mContext)
                        .message("支付之后成为会员")
                        .showCloseIcon(true)
                        .positiveButton("去支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The unpaid order's member_year is passed to PayingActivity under
                                // the key "year".
                                skip("year", finalOrderToPay.member_year, PayingActivity.class, false);
                            }
                        })
                        .negativeButton("变更学年", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                skip(EnrollYearActivity.class, false);
                            }
                        })
                        .build().create();
            } else {
                skip(EnrollYearActivity.class, false);
            }
        }
    }

    /**
     * Set only through setListener and read only in the paid-order dialog, where a null value
     * makes "go study" just close the dialog.
     */
    private MainActivity.MainCallback mainCallback;

    public void setListener(MainActivity.MainCallback callback) {
        mainCallback = callback;
    }
}
