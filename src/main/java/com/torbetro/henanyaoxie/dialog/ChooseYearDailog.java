/*
 * Shows a dialog listing the given years, sends the picked year to the course-binding endpoint,
 * and reports the outcome. show() builds the dialog on first use. initDialog sets the custom
 * layout, then finds the views, attaches the submit listener and fills the list, in that order
 * because each later step uses the views found first. The submit click reads the adapter's
 * selection and calls submitData. submitData's network callbacks post messages to mHandler, which
 * closes the loading indicator, shows a toast and, on a 200 code, dismisses the dialog and
 * notifies the listener.
 */
package com.torbetro.henanyaoxie.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.ChooseYearAdapter;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChooseYearDailog {

    private Activity mActivity;
    private List<String> mYears;
    private AlertDialog mDialog;
    private OnChooseYearListener mOnChooseYearListener;
    private Spinner mSpinner;
    private RecyclerView mRecyclerView;
    private Button mBtnSubmit;
    /**
     * Message codes telling mHandler whether it received a response body or an error text; they
     * only need to differ from each other.
     */
    private static final int MSG_YEARS_S = 28;
    private static final int MSG_E = 2;
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Read from the adapter on each submit click and sent as the "year" request parameter.
     */
    private String mSelectYear;
    private ChooseYearAdapter mChooseYearAdapter;

    public ChooseYearDailog(Activity activity, List<String> years, OnChooseYearListener onChooseYearListener) {
        mActivity = activity;
        mYears = years;
        mOnChooseYearListener = onChooseYearListener;
    }

    private void initDialog() {
        // Without an activity mDialog stays null, so a later show() does nothing.
        if (mActivity == null)
            return;
        mDialog = new AlertDialog.Builder(mActivity, R.style.Theme_Dialog).create();
        // Shown before the content is set because an AlertDialog installs its own layout when
        // first shown; setting the window content afterwards replaces it with the custom layout.
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.dialog_chooose_public_course_year);
        onInitViews();
        onInitListeners();
        onInitData();
    }

    private void onInitData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mChooseYearAdapter = new ChooseYearAdapter(mActivity, mYears);
        mRecyclerView.setAdapter(mChooseYearAdapter);
    }

    private void onInitListeners() {
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectYear = mChooseYearAdapter.getSelectYear();
                // TextUtils.isEmpty treats both null and "" as no selection, so no request goes
                // out until a year is picked; the toast asks the user to choose one first.
                if(TextUtils.isEmpty(mSelectYear) ){
                    ToastUtil.showLong(mActivity,"请先选择学年");
                    return;
                }
                submitData();
            }
        });
    }

    private void submitData() {
        // A new loading indicator is made per submit, and both handler branches dismiss this
        // latest one.
        mCustomDialogUtil = new CustomDialogUtil();
        mCustomDialogUtil.showDialog(mActivity);
        Map<String, Object> params=new HashMap<>();
        params.put("year", mSelectYear);
        HttpServiceBaseUtils httpUtils = new HttpServiceBaseUtils(mActivity);
        httpUtils.getDataByServiceReturnJson(
                params, HttpUrlUtil.URL_BIND_PUB_COURSE,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object o) {
                        // The callback only hands its result to mHandler, so toasts, dismissal and
                        // the listener call all happen on the handler's thread.
                        Message message = mHandler.obtainMessage(MSG_YEARS_S);
                        message.obj = o;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String msg) {
                        super.error(msg);
                        Message message = mHandler.obtainMessage(MSG_E);
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
    }

    public void onInitViews() {
        View view = mDialog.getWindow().getDecorView();
        mSpinner = view.findViewById(R.id.spinner);
        mBtnSubmit = view.findViewById(R.id.btnSubmit);
        mRecyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_YEARS_S:
                    mCustomDialogUtil.dismissDialog();
                    // An empty or null body only closes the loading indicator; a parse failure is
                    // printed and shows nothing to the user.
                    String json = (String) msg.obj;
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject rootObject = new JSONObject(json);
                            //解析数据
                            if (rootObject.has("code") && rootObject.getInt("code") == 200) {
                                ToastUtil.showLong(mActivity, "绑定成功");
                                // dismiss runs before the callback, which also clears any other
                                // queued result first.
                                dismiss();
                                if(mOnChooseYearListener!=null){
                                    mOnChooseYearListener.bindSuccess();
                                }
                            } else {
                                ToastUtil.showLong(mActivity, rootObject.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MSG_E:
                    mCustomDialogUtil.dismissDialog();
                    String s = (String) msg.obj;
                    // One fixed network-failure text is replaced with a short retry prompt; every
                    // other error text is shown exactly as received.
                    if ("网络连接失败，请检查网络".equals(s)) {
                        ToastUtil.showLong(mActivity,"暂无网络，请重新尝试");
                    }else{
                        ToastUtil.showLong(mActivity,s);
                    }
                    break;
            }
        }
    };

    public void show() {
        if (mDialog == null)
            initDialog();
        // The isShowing check skips a second show right after initDialog, which already showed it,
        // and the dialog is never shown over a finishing activity.
        if (mDialog != null && !mDialog.isShowing() && !mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if(mHandler!=null){
            // Drops results that are already queued, so they don't toast or fire bindSuccess after
            // the dialog is closed.
            mHandler.removeMessages(MSG_E);
            mHandler.removeMessages(MSG_YEARS_S);
        }
        mDialog.dismiss();
    }

    public interface OnChooseYearListener {
        void bindSuccess();
    }
}
