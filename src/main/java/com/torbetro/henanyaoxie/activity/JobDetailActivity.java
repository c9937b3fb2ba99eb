/*
 * Shows one job posting, fetched by the id passed in the intent, and lets a logged-in user deliver
 * a resume to it. The detail and delivery callbacks only post messages to mHandler, and its
 * handleMessage does all the view work: it fills the views, switches to the empty or error panel
 * through setDefault, or closes the screen after a successful delivery. Delivery goes onClick,
 * then a login check, then reduceResume, which loads the user's resume and either opens a prompt
 * dialog or calls submitData. Each request first shows the shared loading dialog, and each result
 * or error callback overridden here dismisses it. onResume fetches the detail again when the
 * stored login flag has changed.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.JobDetailBean;
import com.torbetro.henanyaoxie.bean.ResumeBean;
import com.torbetro.henanyaoxie.utils.CircleImageView;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.LoginHandleUtils;
import com.torbetro.henanyaoxie.utils.ResumeJobUtils;
import com.torbetro.henanyaoxie.utils.SPUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.view.FlowLayout;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

/**
 *  招聘详情
 */
public class JobDetailActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.flowLayout)
    FlowLayout mFlowLayout;//福利
    @BindView(R.id.tvSubmit)
    TextView mTvSubmit;//投递简历
    @BindView(R.id.tvJobName)
    TextView mTvJobName;//岗位
    @BindView(R.id.tvAmount)
    TextView mTvAmount;
    @BindView(R.id.tvCompany)
    TextView mTvCompany;//公司
    @BindView(R.id.tvRequire)
    TextView mTvRequire;//工作年限学历要求
    @BindView(R.id.tvNum)
    TextView mTvNum;//浏览人数
    @BindView(R.id.tvAddress)
    TextView mTvAddress;//公司地址
    @BindView(R.id.tvCompanyName)
    TextView mTvCompanyName;//公司名字
    @BindView(R.id.tvCompanyDetail)
    TextView mTvCompanyDetail;//公司简介
    @BindView(R.id.tvJobDetail)
    TextView mTvJobDetail;//岗位职责
    @BindView(R.id.tvJobRequire)
    TextView mTvJobRequire;//任职要求
    @BindView(R.id.nestedScrollView)
    NestedScrollView mNestedScrollView;

    @BindView(R.id.llEmpty)
    LinearLayout mLLEmpty;
    @BindView(R.id.imgEmpty)
    ImageView mImgEmpty;
    @BindView(R.id.tvEmptyTip)
    TextView mTvEmptyTip;
    @BindView(R.id.tvEmptyButton)
    TextView mTvEmptyButton;
    @BindView(R.id.imgCompany)
    CircleImageView mImgCompany;

    /**
     * mId is the posting id sent with both the detail and the delivery request; mCity comes only
     * from the intent and is shown at the start of the requirement line.
     */
    private String mId, mCity;
    /**
     * Last detail received; it stays null until the first MSG_TYPE_S, and while it is null
     * initJobWelface shows the no-data panel.
     */
    private JobDetailBean mDetailBean;
    private CustomDialogUtil mCustomDialogUtil;
    private LayoutInflater mInflater;
    /**
     * Login state seen at the last fetch; onResume compares it with the stored IS_LOGIN flag to
     * decide whether to fetch again.
     */
    private boolean mIsLogin;

    /**
     * What-codes for mHandler: S and E are the detail result and error, SUBMIT_S and SUBMIT_E the
     * delivery result and error, and FINISH closes the screen.
     */
    private final int
            MSG_TYPE_S = 0,
            MSG_TYPE_E = 1,
            MSG_TYPE_SUBMIT_S = 2,
            MSG_TYPE_SUBMIT_E = 3,
            MSG_TYPE_FINISH = 4;
    /**
     * Created with no Looper argument while the activity is being built, so it is bound to that
     * thread's looper and every case below runs there; the network callbacks only post messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    // A null payload is allowed here: initJobWelface then falls back to the
                    // no-data panel.
                    mDetailBean = (JobDetailBean) msg.obj;
                    initJobWelface();
                    break;
                case MSG_TYPE_SUBMIT_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showLong(JobDetailActivity.this, "投递成功");
                    // Closes the screen one second after the success toast; onDestroy drops this
                    // queued message if the activity is destroyed first.
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_FINISH, 1000);
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    ToastUtil.showLong(JobDetailActivity.this, error);
                    // The panel is picked by exact error text: the no-network text gives
                    // setDefault(2), the service-failure text gives 3, and any other message gives
                    // 1, which is the no-data panel with no retry button.
                    if ("网络连接失败，请检查网络".equals(error)) {
                        setDefault(2);
                    } else if ("访问服务失败，请稍后重试".equals(error)) {
                        setDefault(3);
                    } else {
                        setDefault(1);
                    }
                    break;
                case MSG_TYPE_SUBMIT_E:
                    mCustomDialogUtil.dismissDialog();
                    mCustomDialogUtil.dismissDialog();
                    String errorMsg = (String) msg.obj;
                    ToastUtil.showLong(JobDetailActivity.this, errorMsg);
                    break;
                case MSG_TYPE_FINISH:
                    finish();
                    break;
            }
        }
    };

    /*
     * 加载数据
     * 未投递显示投递，已经投递不能投递
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
        ButterKnife.bind(this);
        mCustomDialogUtil = new CustomDialogUtil();
        mTvTitle.setText("招聘详情");
        // getStringExtra returns null for a missing extra, in which case a null id goes into the
        // request map.
        mId = getIntent().getStringExtra("id");
        mCity = getIntent().getStringExtra("city");
        mInflater = LayoutInflater.from(this);
        // Content and the submit button stay hidden until a detail arrives, so during the first
        // load only the loading dialog is visible.
        mNestedScrollView.setVisibility(View.GONE);
        mTvSubmit.setVisibility(View.GONE);
        // The retry button is wired here by hand, so its click reaches the tvEmptyButton case of
        // onClick.
        mTvEmptyButton.setOnClickListener(this);
        // Stored now so that onResume can detect a login or logout that happened on another
        // screen.
        mIsLogin = SPUtil.getShareBooleanData("IS_LOGIN");
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the stored flag differs, flipping the boolean makes mIsLogin equal to it again, and
        // the detail is fetched anew; when it is unchanged, no request is made.
        if (mIsLogin != SPUtil.getShareBooleanData("IS_LOGIN")) {
            mIsLogin = !mIsLogin;
            getData();
        }
    }

    /**
     * Fills every section from mDetailBean and makes the content visible; a null bean shows the
     * no-data panel instead.
     */
    private void initJobWelface() {
        if (mDetailBean != null) {
            mNestedScrollView.setVisibility(View.VISIBLE);
            mTvSubmit.setVisibility(View.VISIBLE);
            mTvJobName.setText(mDetailBean.company_job);
            // Salary range in thousands; for example, amount_min 5 and amount_max 8 give "5-8K".
            mTvAmount.setText(mDetailBean.amount_min + "-" + mDetailBean.amount_max + "K");
            mTvCompany.setText(mDetailBean.company_name);
            // City, work years and education are joined with runs of five spaces; Java string
            // concatenation shows any null field as the text "null".
            mTvRequire.setText(mCity + "     " + mDetailBean.work_age + "     " + mDetailBean.work_record);
            if (mDetailBean.company_welfare != null && mDetailBean.company_welfare.size() > 0) {
                // Old tags are cleared first so that a refetch after a retry or a login change
                // does not add a second copy of each welfare tag.
                mFlowLayout.removeAllViews();
                for (int i = 0; i < mDetailBean.company_welfare.size(); i++) {
                    // The tag is inflated with the FlowLayout as parent but not attached, so it
                    // gets that layout's params; addView attaches it afterwards.
                    TextView tv = (TextView) mInflater.inflate(R.layout.layout_flowlayout_textview, mFlowLayout, false);
                    tv.setText(mDetailBean.company_welfare.get(i));
                    mFlowLayout.addView(tv);
                }
            } else {
                // With a null or empty welfare list, the whole tag row is hidden instead of being
                // left empty.
                mFlowLayout.setVisibility(View.GONE);
            }
            mTvNum.setText(ResumeJobUtils.getWatchNum(mDetailBean.view_num));
            mTvAddress.setText(mDetailBean.company_addr);
            // A null or empty image URL shows the bundled default icon; otherwise Glide loads the
            // URL into the round image view.
            if (TextUtils.isEmpty(mDetailBean.company_img)) {
                mImgCompany.setImageResource(R.mipmap.icon_default_job);
            } else {
                Glide.with(this).load(mDetailBean.company_img).into(mImgCompany);
            }
            mTvCompanyName.setText(mDetailBean.company_name);
            mTvCompanyDetail.setText(mDetailBean.company_des);
            // A heading line is put in front of each text; when the text is empty, the whole view
            // is hidden instead of showing a bare heading.
            if (!TextUtils.isEmpty(mDetailBean.job_des)) {
                mTvJobDetail.setText("岗位职责\n" + mDetailBean.job_des);
            } else {
                mTvJobDetail.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mDetailBean.job_require)) {
                mTvJobRequire.setText("职位要求\n" + mDetailBean.job_require);
            } else {
                mTvJobRequire.setVisibility(View.GONE);
            }

            // is_recurit 1 marks a posting already delivered to: the button gets the alternative
            // background and the delivered label. Any other value gets the delivery label.
            if (mDetailBean.is_recurit == 1) {
                mTvSubmit.setBackgroundResource(R.mipmap.icon_big_reg_no_bg);
                mTvSubmit.setText("已经投递");
                mTvSubmit.setClickable(false);
            } else {
                mTvSubmit.setText("投递简历");
                mTvSubmit.setBackgroundResource(R.mipmap.icon_big_reg_bg);
                // Resolves the theme's selectableItemBackground and sets it as the button
                // background, replacing the image set on the line before, so the button uses the
                // platform's press-feedback drawable.
                TypedValue typedValue = new TypedValue();
                this.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                int[] attribute = new int[]{android.R.attr.selectableItemBackground};
                TypedArray typedArray = this.getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
                Drawable background = typedArray.getDrawable(0);
                mTvSubmit.setBackground(background);
            }
        } else {
            setDefault(1);
        }
    }

    @Override
    public void onClick(View v) {
        // imgBack and tvSubmit clicks arrive through the view binding; the retry button's click
        // comes through the listener set in onCreate.
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvSubmit:
                // Delivery starts only when LoginHandleUtils reports a logged-in user; otherwise
                // this handler does nothing more.
                if (LoginHandleUtils.isLogin(this)) {
                    reduceResume();
                }
                break;
            case R.id.tvEmptyButton:
                // The error panel is hidden before the refetch; if the retry also fails,
                // MSG_TYPE_E shows it again.
                mLLEmpty.setVisibility(View.GONE);
                getData();
                break;
        }
    }

    //数据
    private void getData() {
        // Requests the posting by mId and expects a JobDetailBean; the result callback and both
        // error callbacks only post messages, so all view changes happen in mHandler.
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("id", mId);
        new HttpServiceBaseUtils(this).getDataByServiceReturnObject(params, HttpUrlUtil.URL_GET_RECRUIT_INFO, JobDetailBean.class, new CacheManager.SingleBeanResultObserver
                () {
            @Override
            public void result(Object data) {
                Message message = mHandler.obtainMessage(MSG_TYPE_S);
                message.obj = data;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorNotNet(final String errMsg) {
                super.errorNotNet(errMsg);
                Message message = mHandler.obtainMessage(MSG_TYPE_E);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorLoad(final String errMsg) {
                super.errorLoad(errMsg);
                Message message = mHandler.obtainMessage(MSG_TYPE_E);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    //提交数据
    private void submitData() {
        // Delivers to posting mId. Success carries no payload and only its what-code matters; the
        // error and no-network callbacks both post MSG_TYPE_SUBMIT_E, which shows the message and
        // leaves the screen as it was.
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("id", mId);
        new HttpServiceBaseUtils(this).getDataByServiceReturnData(params, HttpUrlUtil.URL_RECRUDIT_DELIVERY, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                mHandler.sendEmptyMessage(MSG_TYPE_SUBMIT_S);
            }

            @Override
            public void error(final String errMsg) {
                super.error(errMsg);
                Message message = mHandler.obtainMessage(MSG_TYPE_SUBMIT_E);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorNotNet(final String errMsg) {
                super.errorNotNet(errMsg);
                Message message = mHandler.obtainMessage(MSG_TYPE_SUBMIT_E);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }

        });
    }

    //加载默认类型  0-显示item 1-无数据 2-无网络 3-加载失败
    private void setDefault(int type) {
        // Type 0 restores the content only if it is currently hidden. Type 1 shows the panel with
        // no retry button. Types 2 and 3 show it with a retry button and differ only in the tip
        // text. Any other value, negative or above 3, is treated like 3.
        if (type == 0) {
            if (mNestedScrollView.getVisibility() == View.GONE) {
                mNestedScrollView.setVisibility(View.VISIBLE);
                mTvSubmit.setVisibility(View.VISIBLE);
                mLLEmpty.setVisibility(View.GONE);
            }
        } else if (type == 1) {  //无数据
            mLLEmpty.setVisibility(View.VISIBLE);
            mNestedScrollView.setVisibility(View.GONE);
            mTvSubmit.setVisibility(View.GONE);
            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("暂无数据");
            mTvEmptyButton.setVisibility(View.GONE);
        } else if (type == 2) { //无网络
            mLLEmpty.setVisibility(View.VISIBLE);
            mNestedScrollView.setVisibility(View.GONE);
            mTvSubmit.setVisibility(View.GONE);
            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("暂无网络");
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyButton.setText("重新加载");
        } else {//加载失败
            mLLEmpty.setVisibility(View.VISIBLE);
            mNestedScrollView.setVisibility(View.GONE);
            mTvSubmit.setVisibility(View.GONE);
            mImgEmpty.setImageResource(R.mipmap.icon_empty_course);
            mTvEmptyTip.setText("加载失败");
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyButton.setText("重新加载");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every queued message, including a pending delayed FINISH, so none
        // of them reaches the activity after it is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 【投递简历】
     * 《 您还未创建简历》 取消，创建
     * 《 您的简历未完善,是否投递？》 确认投递 完善简历
     */
    private void reduceResume() {
        // Fetches the user's resume, with no parameters, before any delivery and picks the next
        // step from which fields are filled; these callbacks hand their work to
        // HNYXApplication.runOnUiThread instead of mHandler.
        mCustomDialogUtil.showDialog(this);
        new HttpServiceBaseUtils(this).getDataByServiceReturnObject(null, HttpUrlUtil.URL_GET_USER_RESUME_INFO, ResumeBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(final Object data) {
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCustomDialogUtil.dismissDialog();
                        ResumeBean resumeBean = (ResumeBean) data;
                        // A missing bean, or an empty sex, birthday, now_province, phone or email,
                        // counts as no resume. Once those are present, an empty hope_position or
                        // self_des or no education entry counts as incomplete. For example, all
                        // basic fields set but education_exper empty leads to perfectResume; only
                        // a resume that passes both checks is delivered at once.
                        if (resumeBean == null || TextUtils.isEmpty(resumeBean.sex) || TextUtils.isEmpty(resumeBean.birthday) ||
                                TextUtils.isEmpty(resumeBean.now_province) || TextUtils.isEmpty(resumeBean.phone) || TextUtils.isEmpty(resumeBean.email)) {
                            noResume();
                        } else if (TextUtils.isEmpty(resumeBean.hope_position) || resumeBean.education_exper == null ||
                                resumeBean.education_exper.size() < 1 || TextUtils.isEmpty(resumeBean.self_des)) {
                            perfectResume();
                        } else {
                            submitData();
                        }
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
                        ToastUtil.showLong(JobDetailActivity.this, errMsg);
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
                        ToastUtil.showLong(JobDetailActivity.this, errMsg);
                    }
                });
            }
        });
    }

    /**
     * Both the positive and the negative button dismiss the dialog and open EditResumeActivity.
     */
    private void noResume() {
        DialogFactory.TipDialogBuilder builder = new DialogFactory.TipDialogBuilder(this).message("您还未创建简历").showCloseIcon(true).positiveButton("去创建", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                skip(EditResumeActivity.class, false);
            }
        }).negativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                skip(EditResumeActivity.class, false);
            }
        });
        builder.build().create();
    }

    /**
     * Lets the user deliver an incomplete resume anyway through submitData, or open
     * EditResumeActivity to complete it; both buttons dismiss the dialog first.
     */
    private void perfectResume() {
        DialogFactory.TipDialogBuilder builder = new DialogFactory.TipDialogBuilder(this).message("您的简历未完善,是否投递?").showCloseIcon(true).positiveButton("确认投递", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                submitData();
            }
        }).negativeButton("完善简历", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                skip(EditResumeActivity.class, false);
            }
        });
        builder.build().create();
    }
}
