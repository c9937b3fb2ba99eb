/*
 * Settings screen: shows the app version, cache size and an update badge, and routes taps to the
 * version check, cache clearing, password change, contact page, the two agreement pages and
 * logout. Login state, the update flag, the last update-tap time and the saved user data live in
 * SharedPreferences through SPUtil, and logout clears the login flag and user data. Update details
 * come from JSON cached on storage under "app_version_data", and a tap on the download button
 * hands the URL to DownloadApkTask. Cache clearing and logout each ask for confirmation in a tip
 * dialog first.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.utils.DataCleanManager;
import com.torbetro.henanyaoxie.utils.FileUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.SPUtil;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.utils.updateapp.DownloadApkTask;
import com.torbetro.henanyaoxie.utils.updateapp.UpdateInfoBean;

/**
 * 设置
 */
public class SetActivity extends BaseActivity {


    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvVersion)
    TextView mTvVersion;
    @BindView(R.id.tvSize)
    TextView mTvSize;
    @BindView(R.id.llUserXieYi)
    LinearLayout llUserXieYi;
    @BindView(R.id.llYinSiZhengCe)
    LinearLayout llYinSiZhengCe;
    @BindView(R.id.llLoginOut)
    LinearLayout mLlLoginOut;
    @BindView(R.id.imgUpdate)
    ImageView mImgUpdate;
    //退出登录
    @BindView(R.id.tvOutLogin)
    TextView mTvOut;



    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.activity_set);
        ButterKnife.bind(this);
        mTvTitle.setText("设置");

        // The logout row is shown only while the stored IS_LOGIN flag is true.
        if (SPUtil.getShareBooleanData("IS_LOGIN")) {
            mLlLoginOut.setVisibility(View.VISIBLE);
        } else {
            mLlLoginOut.setVisibility(View.GONE);
        }

        // The size string from DataCleanManager is shown as is; onClick compares this text with
        // "0B" to decide whether anything is left to clear.
        String totalCacheSize = DataCleanManager.getCacheSize(this);

        mTvSize.setText(totalCacheSize);
    }

    @Override
    protected void initData() {
        super.initData();
        PackageManager manager = getPackageManager();
        try {
            // If the package lookup throws, the exception is printed and the version text keeps
            // its layout value.
            PackageInfo info = manager.getPackageInfo("com.torbetro.henanyaoxie", 0);
            mTvVersion.setText(info.versionName);
        } catch (Exception e) {
            e.printStackTrace();

        }

        boolean isUpdate = SPUtil.getShareBooleanData("version_is_update");
        long mills = SPUtil.getShareLongData("last_click_update");



        // The badge needs both the stored update flag and a pass from TimeUtils on the time of the
        // last tap on the version row.
        if (isUpdate && TimeUtils.isThreeDaysAfter(mills, 3)) {
            mImgUpdate.setVisibility(View.VISIBLE);
        } else {
            mImgUpdate.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.llVersion:
                // The stored version_is_update flag decides between running the update check and
                // showing the up-to-date toast.
                if (SPUtil.getShareBooleanData("version_is_update")) {
                    checkUpdate();
                } else {
                    ToastUtil.snakeBarToast(this, "当前已是最新版本");
                }
                // Every tap records the current time and hides the badge, whether or not an update
                // exists, so the badge stays hidden until the time check passes again.
                SPUtil.setShareLongData("last_click_update", System.currentTimeMillis());
                mImgUpdate.setVisibility(View.GONE);
                break;

            case R.id.llClear:
                final String cacheSize = mTvSize.getText().toString();
                // After clearing, the label is set to "0B", so further taps do nothing until the
                // screen is rebuilt.
                if (!"0B".equals(cacheSize)) {
                    clearCacheTip(cacheSize);
                }
                break;
            case R.id.llChangePwd:
                skip(ChangePwdActivity.class, false);
                break;
            case R.id.llContact:
                skip(AboutUsActivity.class, false);
                break;
            case R.id.llUserXieYi:
                // Both agreement rows open ProtocolActivity with the page address under webUrl and
                // the screen title under title.
                Intent intent0 = new Intent(this, ProtocolActivity.class);
                intent0.putExtra("webUrl", "http://www.portal.example/app_yhxy.html");
                intent0.putExtra("title", "用户协议");
                startActivity(intent0);
                break;
            case R.id.llYinSiZhengCe:
                Intent intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("webUrl", "http://www.portal.example/app_ysxy.html");
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
                break;
            case R.id.tvOutLogin:
                loginOutTip();
                break;
        }
    }


    private void loginOutTip() {
        new DialogFactory.TipDialogBuilder(this)
                .message("确定退出登录")
                .showCloseIcon(true)
                .positiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // loginOut runs before the jump to LoginActivity, so the local login state
                        // is already cleared when it opens.
                        loginOut();
                        skip(LoginActivity.class, true);
                    }
                })
                .negativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .build()
                .create();
    }

    /**
     * 清除提示
     *
     * @param cacheSize
     */
    private void clearCacheTip(String cacheSize) {
        new DialogFactory.TipDialogBuilder(this)
                .message("提示")
                .message2("缓存大小为" + cacheSize + ",确定清除吗?")
                .showCloseIcon(true)
                .positiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DataCleanManager.clearAllCache(SetActivity.this);
                        // The label is set directly rather than measured again.
                        mTvSize.setText("0B");
                    }
                })
                .negativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .build()
                .create();
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        HttpServiceBaseUtils baseUtils = new HttpServiceBaseUtils(this);
        baseUtils.getDataByServiceReturnJson(
                null,
                HttpUrlUtil.URL_LOGIN_OUT,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object resultBean) {

                        Log.e("------", "---退出登录----" + resultBean);
                    }

                    @Override
                    public void error(String errorMsg) {
                        super.error(errorMsg);
                        Log.e("------", "---退出登录----" + errorMsg);
                    }
                });
        // These writes happen right after the request is issued, without waiting for its result,
        // so local state is cleared even when the server call fails.
        SPUtil.setShareBooleanData("IS_LOGIN", false);
        SPUtil.setShareStringData("USER_INFO", "");
    }


    private void checkUpdate() {
        // Returns null when nothing is cached, and then neither a dialog nor a toast appears.
        String jsonVersion = FileUtil.getJsonFromSD("app_version_data");
        if (jsonVersion != null) {
            UpdateInfoBean bean = null;
            try {
                // A parse error is printed and leaves bean null, so nothing is shown.
                bean = JSON.parseObject(jsonVersion, UpdateInfoBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (bean != null) {
                // Only need_update equal to 1 opens the dialog; any other value does nothing.
                if (bean.need_update == 1) {
                    showUpdateDialog(bean);
                }
            }
        }

    }

    private void showUpdateDialog(final UpdateInfoBean bean) {
        if (bean == null) {
            ToastUtil.snakeBarToast(this, "当前已是最新版本");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View view = getLayoutInflater()
                .inflate(R.layout.layout_upgrade_dialog, null);
        // Zero padding lets the inflated layout fill the dialog.
        builder.setView(view, 0, 0, 0, 0);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_comfire = (TextView) view.findViewById(R.id.tv_comfire);
        String content = bean.up_content;
        if (TextUtils.isEmpty(content)) {
            // An empty or null description falls back to "体验优化".
            content = "体验优化";
        }
        tv_content.setText(content);

        final AlertDialog dialog = builder.show();
        // Cancelable, so the user can close it without downloading.
        dialog.setCancelable(true);

        tv_comfire.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //点击立即更新
                dialog.dismiss();
                // The file name is built from up_version, so version "2.1" is saved as
                // "hnyx2.1.apk".
                new DownloadApkTask(SetActivity.this)
                        .setUrl(bean.url)
                        .setName(String.format("hnyx%s.apk", bean.up_version))
                        .run();
            }
        });
    }
}
