/*
 * Edits a resume's job-seeking preferences (desired position, province and city, and salary) and
 * saves them to the server. onCreate prefills the three fields from the ResumeBean passed in the
 * intent. It also builds the province/city picker from a bundled JSON asset. Taps pick values from
 * bottom lists or the picker, and these set the selection fields that saveData checks and posts.
 * The network callbacks only post messages to mHandler, which dismisses the progress dialog and
 * shows the outcome; on success it returns RESULT_OK and closes the screen one second later.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.ResumeBean;
import com.torbetro.henanyaoxie.utils.BottomChoosePopUtils;
import com.torbetro.henanyaoxie.utils.DataConversionUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.ResumeJobUtils;
import com.torbetro.henanyaoxie.utils.areapicker.AddressBean;
import com.torbetro.henanyaoxie.utils.areapicker.ProvinceCityPickerView;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.OnItemClickListener;

public class JobIntensionActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvJob)
    TextView mTvJob;
    @BindView(R.id.tvAddress)
    TextView mTvAddress;
    @BindView(R.id.tvSalary)
    TextView mTvSalary;
    private CustomDialogUtil mCustomDialogUtil;

    private ResumeBean mResumeBean;
    /**
     * Option lists loaded from string-array resources; a selection is an index into these lists.
     */
    private List<String> mJobs, mAmounts;
    /**
     * Zero-based indexes into mJobs and mAmounts. -1 means nothing is chosen and makes saveData
     * refuse to save; the value sent to the server is the index plus one.
     */
    private int mSelectJobId = -1;
    private int mSelectAmountId = -1;
    /**
     * 省市联动
     */
    private ProvinceCityPickerView mPCPickerView;
    private List<AddressBean> addressBeans;
    /**
     * Last indexes returned by the picker callback. It stays null until the user first confirms a
     * choice in the picker, even when the address was prefilled from the resume.
     */
    private int[] mSelectIndexes;
    /**
     * Server ids of the chosen province and city, taken from the resume or from the picked
     * AddressBean values. The picker callback always sets or clears both together.
     */
    private String mProvinceid//省id
            , mCityId;//市id
    private final int MSG_TYPE_S = 0, MSG_TYPE_E = 1, MSG_FINISH = 2;
    /**
     * Created on the main thread along with the activity, so its messages run there whatever
     * thread the HTTP callbacks use; all dialog and toast work goes through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showLong(JobIntensionActivity.this, "保存成功");
                    // Closing waits one second so the success toast is seen before finish.
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH, 1000);
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String msg_err = (String) msg.obj;
                    ToastUtil.showLong(JobIntensionActivity.this, msg_err);
                    break;
                case MSG_FINISH:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_intension);
        ButterKnife.bind(this);
        mTvTitle.setText("求职意向");
        mCustomDialogUtil = new CustomDialogUtil();
        mResumeBean = (ResumeBean) getIntent().getSerializableExtra("data");
        mJobs = Arrays.asList(getResources().getStringArray(R.array.job_position_array));
        mAmounts = Arrays.asList(getResources().getStringArray(R.array.job_amount_array));
        //初始化数据
        if (mResumeBean != null && !TextUtils.isEmpty(mResumeBean.job_position)) {
            mSelectJobId = DataConversionUtil.parseInteger(mResumeBean.job_position) - 1;
            mTvJob.setText(ResumeJobUtils.getJobPositionById(this, mResumeBean.job_position));
            // The returned names hold the province alone, or the province and the city; any other
            // count leaves the address text unchanged.
            List<String> names = ResumeJobUtils.getProvinceCityNameNyId(this, mResumeBean.hope_position, mResumeBean.hope_city);
            if (names.size() == 1) {
                mTvAddress.setText(names.get(0));
            } else if (names.size() == 2) {
                mTvAddress.setText(names.get(0) + "-" + names.get(1));
            }
            mProvinceid = mResumeBean.hope_position;
            mCityId = mResumeBean.hope_city;
            mSelectAmountId = DataConversionUtil.parseInteger(mResumeBean.job_amount) - 1;
            mTvSalary.setText(ResumeJobUtils.getJobAcomuntById(this, mResumeBean.job_amount));
        }
        initAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.llAddress:
                // Opens the picker at the last confirmed indexes.
                mPCPickerView.setSelect(mSelectIndexes);
                mPCPickerView.show();
                break;
            case R.id.llJob:
                // The listener only records the index; the popup helper is given mTvJob along with
                // the list.
                BottomChoosePopUtils.chooseBootomType2Dialog(this, mJobs, mTvJob, "期待职位", new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int viewType, int position) {
                        mSelectJobId = position;
                    }
                });
                break;
            case R.id.llSalary:
                BottomChoosePopUtils.chooseBootomType2Dialog(this, mAmounts, mTvSalary, "期待薪资", new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int viewType, int position) {
                        mSelectAmountId = position;
                    }
                });
                break;
            case R.id.tvSave:
                saveData();
                break;
        }
    }

    /**
     * 保存
     */
    private void saveData() {
        // Checks run in the order position, city, salary and stop at the first missing one. Only
        // the province id is checked, so mCityId is sent as held.
        if (mSelectJobId < 0) {
            ToastUtil.showLong(this, "请选择期望职位");
            return;
        }
        if (TextUtils.isEmpty(mProvinceid)) {
            ToastUtil.showLong(this, "请选择期望城市");
            return;
        }
        if (mSelectAmountId < 0) {
            ToastUtil.showLong(this, "请选择期望薪资");
            return;
        }
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> params = new HashMap<>();
        // Indexes are turned back into the one-based ids the server uses, the reverse of the minus
        // one in onCreate.
        params.put("job_position", mSelectJobId + 1);
        params.put("job_amount", mSelectAmountId + 1);
        params.put("hope_position", mProvinceid);
        params.put("hope_city", mCityId);
        String url = HttpUrlUtil.URL_SAVE_RESUME_BASE;
        // Both failure paths post the message text to the handler, which shows it and keeps the
        // screen open for another try.
        new HttpServiceBaseUtils(this).getDataByServiceReturnData(params, url, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object object) {
                mHandler.sendEmptyMessage(MSG_TYPE_S);
            }

            @Override
            public void errorNotNet(String msg) {
                super.errorNotNet(msg);
                Message msg_err = mHandler.obtainMessage(MSG_TYPE_E);
                msg_err.obj = msg;
                mHandler.sendMessage(msg_err);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message msg_err = mHandler.obtainMessage(MSG_TYPE_E);
                msg_err.obj = msg;
                mHandler.sendMessage(msg_err);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Dropping pending messages cancels a delayed MSG_FINISH and stops late results from
            // touching the dialog or views.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 地址相关
     */
    private void initAddress() {
        // Runs from onCreate, so mPCPickerView exists before the address row can be tapped.
        String jsonStr = getCityJson();
        //获取assets目录下的json文件数据
        addressBeans = new Gson().fromJson(jsonStr, new TypeToken<List<AddressBean>>() {
        }.getType());
        mPCPickerView = new ProvinceCityPickerView(JobIntensionActivity.this, R.style.Dialog, addressBeans);
        mPCPickerView.setCallback(new ProvinceCityPickerView.Callback() {
            @Override
            public void callback(int... selectIndexs) {
                mSelectIndexes = selectIndexs;
                // Two indexes mean province then city. For {1, 3}, the text is the label of
                // addressBeans[1], a dash, and the label of its fourth child, and both ids come
                // from the same entries. Any other length clears the text and both ids, so
                // saveData then asks for a city again.
                if (selectIndexs.length == 2) {
                    mTvAddress.setText(addressBeans.get(selectIndexs[0]).getLabel() + "-" + addressBeans.get(selectIndexs[0]).getChildren().get(selectIndexs[1]).getLabel());
                    mProvinceid = addressBeans.get(selectIndexs[0]).getValue();
                    mCityId = addressBeans.get(selectIndexs[0]).getChildren().get(selectIndexs[1]).getValue();
                } else {
                    mTvAddress.setText("请选择");
                    mProvinceid = null;
                    mCityId = null;
                }
            }
        });

    }

    /**
     * Reads the whole region.json asset into one string, joining lines without separators, which
     * JSON does not need between tokens. On an IOException the text read so far is returned.
     */
    private String getCityJson() {
        String jsonStr = "";
        //将json数据转变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("region.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        jsonStr = stringBuilder.toString();
        return jsonStr;
    }
}
