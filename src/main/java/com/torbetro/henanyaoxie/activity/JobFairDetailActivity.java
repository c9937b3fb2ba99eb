/*
 * Shows one job fair, fetched by the "id" extra, and lets a logged-in user sign up for it. getData
 * requests the detail; mHandler stores the result in mFairBean and initFairData renders it.
 * submitData sends the sign-up. On success it shows a toast, then a delayed message closes the
 * screen one second later. onResume compares the saved login flag with the stored preference and
 * reloads the detail when it changed, such as after logging in elsewhere, so the sign-up state
 * matches the current account.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.JobFairBean;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.LoginHandleUtils;
import com.torbetro.henanyaoxie.utils.MapUtil;
import com.torbetro.henanyaoxie.utils.SPUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class JobFairDetailActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvName)
    TextView mTvName;
    @BindView(R.id.tvTime)
    TextView mTvTime;
    @BindView(R.id.tvAddress)
    TextView mTvAddress;
    @BindView(R.id.tvDetail)
    TextView mTvDetail;
    @BindView(R.id.tvSubmit)
    TextView mTvSubmit;
    @BindView(R.id.tvCompany)
    TextView mTvCompany;
    @BindView(R.id.imgEnd)
    ImageView mImgEnd;

    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Null until the detail loads; initFairData and the map button both check it.
     */
    private JobFairBean mFairBean;
    private String mId;
    /**
     * Login state when the detail was last loaded; onResume compares it with the stored flag.
     */
    private boolean mIsLogin;

    private final int MSG_TYPE_S=0;

    private final int MSG_TYPE_E=1;

    private final int MSG_TYPE_SUBMIT_S=2;

    private final int MSG_TYPE_FINISH=3;

    /**
     * Network callbacks only post messages here, so all view changes and the closing of the screen
     * run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    mFairBean= (JobFairBean) msg.obj;
                    initFairData();
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String errMsg = (String) msg.obj;
                    ToastUtil.showLong(JobFairDetailActivity.this, errMsg);

                    break;
                case MSG_TYPE_SUBMIT_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showLong(JobFairDetailActivity.this, "投递成功");
                    // Closes the screen after 1000 ms so the toast can be seen first. If the
                    // screen is destroyed sooner, onDestroy removes the pending message.
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_FINISH,1000);
                    break;
                case MSG_TYPE_FINISH:
                    finish();
                    break;
            }
        }
    };

    /**
     * With a null bean nothing is changed and the views keep their layout defaults.
     */
    private void initFairData() {
        if (mFairBean!=null){
            mTvName.setText(mFairBean.job_name);
            mTvTime.setText(mFairBean.meet_time_start+" - "+mFairBean.meet_time_end);
            mTvAddress.setText(mFairBean.job_addr);
            mTvDetail.setText(mFairBean.job_des);
            // Company names are joined one per line with no trailing newline. Example: names A, B,
            // C give "A\nB\nC". A null or empty list hides the company view.
            if (mFairBean.is_recurit_company!=null && mFairBean.is_recurit_company.size()>0){
                StringBuilder builder=new StringBuilder();
                String str;
                for (int i=0;i<mFairBean.is_recurit_company.size();i++){
                    str=mFairBean.is_recurit_company.get(i).company_name;
                    if (i!=mFairBean.is_recurit_company.size()-1){
                        builder.append(str+"\n");
                    }else {
                        builder.append(str);
                    }
                }
                mTvCompany.setText(builder.toString());
            }else {
                mTvCompany.setVisibility(View.GONE);
            }
            // job_status 1 hides the ended badge; any other value shows it.
            if (mFairBean.job_status==1){
                mImgEnd.setVisibility(View.GONE);
            }else {
                mImgEnd.setVisibility(View.VISIBLE);
            }
            // is_recurit 1 means this user has already signed up. The button gets the grey
            // background, the signed-up text and is made not clickable. Any other value shows the
            // sign-up label.
            if (mFairBean.is_recurit==1){
                mTvSubmit.setBackgroundResource(R.mipmap.icon_big_reg_no_bg);
                mTvSubmit.setText("已经报名");
                mTvSubmit.setClickable(false);
            }else {
                mTvSubmit.setText("立即报名");
                mTvSubmit.setBackgroundResource(R.mipmap.icon_big_reg_bg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_fair_detail);
        ButterKnife.bind(this);

        mCustomDialogUtil=new CustomDialogUtil();
        mTvTitle.setText("招聘会");
        // The same id is sent with both the detail request and the sign-up request.
        mId=getIntent().getStringExtra("id");
        // Snapshot taken before the first load. onResume, which also runs right after onCreate,
        // finds it equal then and does not load a second time.
        mIsLogin=SPUtil.getShareBooleanData("IS_LOGIN");

        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvSubmit:
                // Sign-up is only sent when LoginHandleUtils.isLogin returns true; otherwise
                // nothing is sent from here.
                if (LoginHandleUtils.isLogin(JobFairDetailActivity.this)){
                    submitData();
                }
                break;
            case R.id.tvMap:

                // Navigation needs a loaded bean with a non-empty address and the Gaode map app
                // installed; each missing condition shows its own toast instead.
                if (mFairBean!=null && !TextUtils.isEmpty(mFairBean.job_addr)){
                    if (MapUtil.isGdMapInstalled()){
                        MapUtil.openGaoDeNavi(this,this.mFairBean.job_addr);
                    }else {
                        ToastUtil.showLong(this,"尚未安装高德地图");
                    }
                }else {
                    ToastUtil.showLong(this,"暂无地址信息");
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag can only have flipped, so it is inverted instead of read again. The detail is
        // then reloaded so is_recurit reflects the account now logged in.
        if (mIsLogin!=SPUtil.getShareBooleanData("IS_LOGIN")){
            mIsLogin=!mIsLogin;
            getData();
        }
    }

    /**
     * 获取详情
     */
    private void getData() {
        // Dismissed by either the success or the error message.
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("id",mId);
        HttpServiceBaseUtils httpService=new HttpServiceBaseUtils(this);

        String url=HttpUrlUtil.URL_GET_COMPANY_JOB_INFO;
        httpService.getDataByServiceReturnObject(params, url, JobFairBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                Message successMsg = mHandler.obtainMessage(MSG_TYPE_S);
                successMsg.obj = data;
                mHandler.sendMessage(successMsg);
            }

            @Override
            public void errorNotNet(String error) {
                super.errorNotNet(error);
                Message errorMsg = mHandler.obtainMessage(MSG_TYPE_E);
                errorMsg.obj = error;
                mHandler.sendMessage(errorMsg);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message errorMsg = mHandler.obtainMessage(MSG_TYPE_E);
                errorMsg.obj = error;
                mHandler.sendMessage(errorMsg);
            }
        });
    }

    /**
     * 提交
     */
    private void submitData() {
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("id",mId);
        HttpServiceBaseUtils httpService=new HttpServiceBaseUtils(this);

        String url=HttpUrlUtil.URL_SIGNUP_COMPANY_JOB;
        // The returned data is not read; any success posts MSG_TYPE_SUBMIT_S. Failures share
        // MSG_TYPE_E with the detail request, so a failed sign-up only shows a toast and the
        // screen stays open.
        httpService.getDataByServiceReturnData(params, url, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                mHandler.sendEmptyMessage(MSG_TYPE_SUBMIT_S);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message errorMsg = mHandler.obtainMessage(MSG_TYPE_E);
                errorMsg.obj = error;
                mHandler.sendMessage(errorMsg);
            }

            @Override
            public void errorNotNet(String error) {
                super.errorNotNet(error);
                Message errorMsg = mHandler.obtainMessage(MSG_TYPE_E);
                errorMsg.obj = error;
                mHandler.sendMessage(errorMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Also cancels a pending MSG_TYPE_FINISH, so finish is not called on an already
            // destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
