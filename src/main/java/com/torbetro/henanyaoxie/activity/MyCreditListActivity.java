/*
 * Shows the member's credits for one academic year. It loads the list of years first, then the
 * credits for the chosen year. getCreditData and getYears call each other: with no years loaded,
 * getCreditData defers to getYears, and a successful year list calls getCreditData again with
 * mLastYear, where an empty mLastYear selects the first year. Every network callback posts a
 * message to mHandler, and all view changes happen in its handleMessage. Each outcome then goes to
 * setDefaultEmpty, which chooses between the course list, the face-to-face panel and an empty or
 * error view.
 */
package com.torbetro.henanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.MyCreditListAdapter;
import com.torbetro.henanyaoxie.bean.MyCreditBean;
import com.torbetro.henanyaoxie.utils.BottomChoosePopUtils;
import com.torbetro.henanyaoxie.utils.DensityUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.SpacesItemDecoration;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.OnItemClickListener;

/**
 * 我的学分
 */

public class MyCreditListActivity extends BaseActivity {

    /*
  标题
  */
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.llFaceCredit)
    LinearLayout mLlFaceCredit;
    @BindView(R.id.tvEmptyButton)
    TextView mTvEmptyButton;
    @BindView(R.id.tvEmptyTip)
    TextView mTvEmptyTip;
    @BindView(R.id.tvYear)
    TextView mTvYear;
    @BindView(R.id.llEmpty)
    LinearLayout mLLEmpty;
    @BindView(R.id.imgEmpty)
    ImageView mImgEmpty;
    @BindView(R.id.tvName)
    TextView mTvName;
    @BindView(R.id.tvNum)
    TextView mTvNum;
    @BindView(R.id.tvTime)
    TextView mTvTime;
    @BindView(R.id.tvAddress)
    TextView mTvAddress;
    @BindView(R.id.tvCredit)
    TextView mTvCredit;

    /**
     * Shows and hides the loading dialog; it is created in onCreate, so no request can run before
     * that.
     */
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Starts without data and is filled by replaceAll only for courses that are not face-to-face.
     */
    private MyCreditListAdapter mAdapter ;


    /**
     * Academic years returned by the year request, in server order; null or empty means they must
     * be fetched before any credit request can be built.
     */
    private List<String> mYears;
    /**
     * Plain year string without the "学年" suffix. It is sent as the request's year parameter and
     * used to skip a reload when the same year is picked again; it stays null until a year is
     * first chosen.
     */
    private String mLastYear;//选择的哪一年

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit_list);
        ButterKnife.bind(this);
        mTvTitle.setText("我的学分");
        mCustomDialogUtil = new CustomDialogUtil();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds 1dp of spacing between rows, converted to pixels for the device density.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this,1)));

       mAdapter = new MyCreditListAdapter(this,null);
        mRecyclerView.setAdapter(mAdapter);
        // mLastYear is still null here, so this first goes through getYears and then falls back to
        // the first returned year.
        getCreditData(mLastYear);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvEmptyButton:
                    // Retry from the no-network or load-failed view; if the years were never
                    // loaded, this starts with getYears.
                    getCreditData(mLastYear);
                break;
            case R.id.tvYear:
                // Without a year list there is nothing to offer, so the tap loads the years
                // instead of opening the picker.
                if (mYears == null || mYears.size() < 1) {
                    getYears();
                } else {
                    // Builds the display labels by appending "学年" to each year, e.g. "2019"
                    // becomes "2019学年".
                    List<String> temp = new ArrayList<>();
                    for (int i=0;i<mYears.size();i++){
                        temp.add(mYears.get(i)+"学年");
                    }
                    BottomChoosePopUtils.chooseBootomType2Dialog(this, temp, mTvYear, new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, int viewType) {
                            // The choice is read back from mTvYear's text rather than from
                            // position, so the label must end with the two-character suffix added
                            // above: "2019学年" has length 6, and substring(0, 4) gives "2019".
                            String chooseYear = mTvYear.getText().toString();
                            //去除“学年”两字获取选取的年份
                            chooseYear = chooseYear.substring(0, chooseYear.length() - 2);
                            Log.e("-----", "----222222---" + chooseYear);
                            // Picking the year already shown sends no request; mLastYear is
                            // updated either way.
                            if (!chooseYear.equals(mLastYear))//如果点击的和上次一样就不刷新页面
                                getCreditData(chooseYear);
                            mLastYear = chooseYear;//记录上一次选择的年份
                        }
                    });

                }
                break;
        }
    }

    /**
     * 获取学分信息
     *
     * @param year
     */
    private void getCreditData(String year) {
        // The year list must come first because without it there is no default year. The request
        // is deferred until getYears succeeds and calls back here.
        if (mYears == null || mYears.size() < 1) {
            getYears();//先要拿到年份然后再获取该年份的学分
            return;
        }
        // An empty year means nothing is chosen yet, so the first year in the list becomes the
        // default and is shown on the label with its suffix.
        if (TextUtils.isEmpty(year)) {
            year = mYears.get(0);
            mLastYear = year;
            mTvYear.setText(mLastYear + "学年");
        }
        // The dialog is dismissed by whichever data message arrives, success or error.
        mCustomDialogUtil.showDialog(this);
        HttpServiceBaseUtils mServiceUtil = new HttpServiceBaseUtils(this);
        Map<String, Object> params = new HashMap<>();
        params.put("year", year);
        // The result is parsed as a single MyCreditBean. Both error callbacks, including the
        // no-network one, post the same error message type, and handleMessage tells them apart
        // only by the text.
        mServiceUtil.getDataByServiceReturnObject(params, HttpUrlUtil.URL_MY_CREDIT, MyCreditBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object o) {
                Message msg = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                msg.obj = o;
                mHandler.sendMessage(msg);
            }

            @Override
            public void error(String s) {
                super.error(s);
                Message msg = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                msg.obj = s;
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorNotNet(String s) {
                super.errorNotNet(s);
                Message msg = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                msg.obj = s;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 设置有网络/无网络页面状态
     *
     * @param type 类型
     */
    private void setDefaultEmpty(int type,boolean isFaceCourse) {
        // Type 0 shows content: the face-to-face panel when isFaceCourse is true, the list
        // otherwise. Types 1, 2 and any other value hide both and show the empty view as "no
        // credit" without retry, "no network" with retry, or "load failed" with retry. These three
        // also reset the total to "0学分", and isFaceCourse matters only for type 0.
        if(type == 0) {
            if(isFaceCourse){
                mLlFaceCredit.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }else{
                mLlFaceCredit.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            mLLEmpty.setVisibility(View.GONE);
        }else if(type == 1){
            mTvCredit.setText("0学分");
            mRecyclerView.setVisibility(View.GONE);
            mLlFaceCredit.setVisibility(View.GONE);
            mLLEmpty.setVisibility(View.VISIBLE);
            mTvEmptyButton.setVisibility(View.GONE);
            mTvEmptyTip.setText("暂无学分");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_order);
        } else if(type == 2){
            mTvCredit.setText("0学分");
            mRecyclerView.setVisibility(View.GONE);
            mLlFaceCredit.setVisibility(View.GONE);
            mLLEmpty.setVisibility(View.VISIBLE);
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("暂无网络");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_nonet);
        } else{
            mTvCredit.setText("0学分");
            mRecyclerView.setVisibility(View.GONE);
            mLlFaceCredit.setVisibility(View.GONE);
            mLLEmpty.setVisibility(View.VISIBLE);
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("加载失败");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_loaderr);
        }

    }

    /**
     * 获取有学分的年份
     */
    private void getYears() {
        mCustomDialogUtil.dismissDialog();
        HttpServiceBaseUtils mServiceUtil = new HttpServiceBaseUtils(this);
        // Fetches the year list with no parameters, parsed as String elements; success and error
        // are posted as the two year message types.
        mServiceUtil.getDataByServiceNewReturnArray(null, HttpUrlUtil.URL_MY_CREDIT_YEARS, String.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object o) {
                Message msg = mHandler.obtainMessage(MSG_TYPE_YEAR_S);
                msg.obj = o;
                mHandler.sendMessage(msg);
            }

            @Override
            public void error(String s) {
                super.error(s);
                Message msg = mHandler.obtainMessage(MSG_TYPE_YEAR_E);
                msg.obj = s;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Message codes for mHandler: credit data success and error, then year list success and error.
     */
    private final int MSG_TYPE_DATA_S = 0;
    private final int MSG_TYPE_DATA_E = 1;
    private final int MSG_TYPE_YEAR_S = 2;
    private final int MSG_TYPE_YEAR_E = 3;

    /**
     * A Handler built with no Looper binds to the thread constructing the activity, so results
     * posted from the network callbacks are handled on that thread, where views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    // A null bean leaves the views as they were, with only the dialog dismissed.
                    MyCreditBean bean = (MyCreditBean) msg.obj;
                    if (bean != null){
                        /**
                         * 课程类型 course_type：1 面授课程，其他为网络课程
                         */
                        if("1".equals(bean.course_type)){
                            mRecyclerView.setVisibility(View.GONE);
                            if(bean.course_credit != null && bean.course_credit.completed != null && bean.course_credit.completed.size() > 0){
                                MyCreditBean.FaceCourseBean faceCourseBean = bean.course_credit.completed.get(0);
                                mTvCredit.setText(faceCourseBean.score+"学分");
                                mTvName.setText(faceCourseBean.place_name);
                                mTvNum.setText(faceCourseBean.course_name);
                                // Start and end times are each formatted by
                                // TimeUtils.getDateToStringTwo and joined with "--".
                                mTvTime.setText("授课时间："+ TimeUtils.getDateToStringTwo(faceCourseBean.start_time)+"--"+ TimeUtils.getDateToStringTwo(faceCourseBean.end_time));
                                // The address row is hidden rather than shown with an empty value.
                                if(!TextUtils.isEmpty(faceCourseBean.position)){
                                    mTvAddress.setVisibility(View.VISIBLE);
                                    mTvAddress.setText("授课地址："+faceCourseBean.position);
                                }else{
                                    mTvAddress.setVisibility(View.GONE);
                                }
                                setDefaultEmpty(0,true);
                            }else {
                                setDefaultEmpty(1,true);
                            }
                        }else{
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Other course types list every completed entry and sum their scores
                            // for the total.
                            if (bean.course_credit != null && bean.course_credit.completed != null && bean.course_credit.completed.size() > 0) {
                                mAdapter.replaceAll(bean.course_credit.completed);
                                // The total is summed as a double, so the label shows a decimal:
                                // scores 1.5 and 2 give "3.5学分", and 1 and 2 give "3.0学分".
                                double totalCredit = 0;
                                for (int i=0;i<bean.course_credit.completed.size();i++){
                                    MyCreditBean.FaceCourseBean item = bean.course_credit.completed.get(i);
                                    totalCredit += item.score;
                                }
                                mTvCredit.setText(totalCredit+"学分");
                                setDefaultEmpty(0,false);
                            }else {
                                setDefaultEmpty(1,false);
                            }
                        }

                    }
                    break;
                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    // The error text is toasted and then picks the view. The network-failure text
                    // gives the no-network state, the service-failure text gives load failed, and
                    // anything else, including null, gives the no-credit state.
                    String errorMsg = (String) msg.obj;
                    ToastUtil.showLong(MyCreditListActivity.this, errorMsg);
                    if ("网络连接失败，请检查网络".equals(errorMsg)) {
                        setDefaultEmpty(2,false);
                    } else if ("访问服务失败，请稍后重试".equals(errorMsg)) {
                        setDefaultEmpty(3,false);
                    } else {
                        setDefaultEmpty(1,false);
                    }
                    break;
                case MSG_TYPE_YEAR_S:
                    mCustomDialogUtil.dismissDialog();
                    // The list is stored even when empty. An empty or null list ends the chain
                    // with the no-credit state instead of calling getCreditData, which would send
                    // it back to getYears.
                    mYears = (List<String>) msg.obj;
                    if (mYears == null || mYears.size() < 1) {
                        setDefaultEmpty(1,false);//暂无学分
                    } else {
                        // On first load mLastYear is still null, so getCreditData picks the first
                        // year.
                        getCreditData(mLastYear);
                    }
                    break;
                case MSG_TYPE_YEAR_E:
                    mCustomDialogUtil.dismissDialog();
                    String errorMsg2 = (String) msg.obj;
                    // An empty error text is toasted as "暂无学分" instead.
                    ToastUtil.showLong(MyCreditListActivity.this, TextUtils.isEmpty(errorMsg2) ? "暂无学分" : errorMsg2);
                    if ("网络连接失败，请检查网络".equals(errorMsg2)) {
                        setDefaultEmpty(2,false);
                    } else if ("访问服务失败，请稍后重试".equals(errorMsg2)) {
                        setDefaultEmpty(3,false);
                    } else {
                        setDefaultEmpty(1,false);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that no late network result updates views after the activity
        // is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }
}
