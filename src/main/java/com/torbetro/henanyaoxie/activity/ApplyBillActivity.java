/*
 * Collects invoice details for an order and submits them to HttpUrlUtil.URL_APPLY_RECEIPT. Two
 * labels toggle between company and personal invoices; personal mode hides the tax number and
 * extra bank fields, and submission then leaves them out. submitBillInfo validates the input,
 * shows a progress dialog and sends the request. The result callbacks post messages to mHandler,
 * which closes the dialog and shows a toast; on success it returns RESULT_OK and finishes one
 * second later. onDestroy drops pending messages so a delayed finish cannot run after the activity
 * is destroyed.
 */
package com.torbetro.henanyaoxie.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.RegularUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ApplyBillActivity extends BaseActivity{

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvCompany)
    TextView mTvCompany;
    @BindView(R.id.tvPersonal)
    TextView mTvPersonal;
    @BindView(R.id.etName)
    EditText mEtName;
    @BindView(R.id.etCode)
    EditText mEtCode;
    @BindView(R.id.llNuml)
    LinearLayout mLlNuml;
    @BindView(R.id.dotted_ly)
    LinearLayout dotted_ly;
    @BindView(R.id.etEmail)
    EditText mEtEmail;
    @BindView(R.id.LLanother)
    LinearLayout mLLAnother;
    @BindView(R.id.etAddress)
    EditText mEtAddress;
    @BindView(R.id.etPhone)
    EditText mEtPhone;
    @BindView(R.id.etBank)
    EditText mEtBank;
    @BindView(R.id.etBankNum)
    EditText mEtBankNum;

    /**
     * True for a company invoice (type 2, tax number required), false for a personal one (type 1).
     */
    private boolean mIsCompany = true;
    /**
     * Order id from the launching intent's id extra, sent as the id parameter; it is null if the
     * extra is absent.
     */
    private String mOrderId;

    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Message codes for mHandler: success, error, and the delayed finish that follows success.
     */
    private final int MSG_TYPE_S = 0;
    private final int MSG_TYPE_E = 1;
    private final int MSG_TYPE_FINISH = 2;
    /**
     * The handler is created on the thread that constructs the activity, so its messages run on
     * the UI thread where the dialog and toasts can be used.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showLong(ApplyBillActivity.this,"提交成功");
                    // The finish message is sent 1000 ms later, so the success toast is on screen
                    // before the activity closes.
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_FINISH,1000);
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    // msg.obj carries the error text from the request callback.
                    String error = (String) msg.obj;
                    ToastUtil.showLong(ApplyBillActivity.this,error);
                    break;
                case MSG_TYPE_FINISH:
                    // RESULT_OK tells the caller that the invoice request was submitted.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_bill);
        ButterKnife.bind(this);
        mCustomDialogUtil = new CustomDialogUtil();
        mTvTitle.setText("申请发票");
        mOrderId = getIntent().getStringExtra("id");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvCompany:
                // The check skips the toggle when the tapped type is already selected.
                if (!mIsCompany) {
                    dotted_ly.setVisibility(View.VISIBLE);
                    mLlNuml.setVisibility(View.VISIBLE);
                    mIsCompany = true;
                    mLLAnother.setVisibility(View.VISIBLE);
                    // The selected icon goes on the left of the tapped label, and the other label
                    // gets the unselected icon.
                    Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_select);
                    Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_unselect);
                    mTvCompany.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                    mTvPersonal.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                }
                break;
            case R.id.tvPersonal:
                if (mIsCompany) {
                    dotted_ly.setVisibility(View.GONE);
                    mLlNuml.setVisibility(View.GONE);
                    mIsCompany = false;
                    mLLAnother.setVisibility(View.GONE);
                    Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_select);
                    Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_unselect);
                    mTvPersonal.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                    mTvCompany.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                }
                break;
            case R.id.tvSubmit:
                submitBillInfo();
                break;
        }
    }

    private void submitBillInfo() {
        String name = mEtName.getText().toString();
        String number = mEtCode.getText().toString();
        // phone is read from mEtEmail, must pass RegularUtil.isMobileNO, and is sent as
        // invoice_email.
        String phone = mEtEmail.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showLong(this,"请输入单位/个人全称");
            return;
        }
        // A tax number is required only for company invoices.
        if (mIsCompany && TextUtils.isEmpty(number)) {
            ToastUtil.showLong(this,"请输入税号");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showLong(this,"请输入手机号");
            return;
        }
        if (!RegularUtil.isMobileNO(phone)) {
            ToastUtil.showLong(this,"请输入合法的手机号");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (mIsCompany) {
            String address = mEtAddress.getText().toString().trim();
            String phone2 = mEtPhone.getText().toString().trim();
            String bank = mEtBank.getText().toString().trim();
            String bankNum = mEtBankNum.getText().toString().trim();
            // The four extra company fields are optional as a group: if all are empty none is
            // sent, but once any one is filled all four are required, checked in the order phone,
            // address, bank, account. For example, entering only a bank name shows the phone
            // prompt and sends nothing.
            if (!TextUtils.isEmpty(address) || !TextUtils.isEmpty(phone2) || !TextUtils.isEmpty(bank) || !TextUtils.isEmpty(bankNum)) {
                if (TextUtils.isEmpty(phone2)) {
                    ToastUtil.showLong(this,"请输入收件人电话");
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showLong(this,"请输入地址");
                    return;
                }
                if (TextUtils.isEmpty(bank)) {
                    ToastUtil.showLong(this,"请输入开户行");
                    return;
                }
                if (TextUtils.isEmpty(bankNum)) {
                    ToastUtil.showLong(this,"请输入银行账号");
                    return;
                }
                params.put("express_addr", address);
                params.put("invoice_phone", phone2);
                params.put("invoice_bank", bank);
                params.put("bank_num", bankNum);
            }
        }
        // The dialog is shown only after every check has passed, so the early returns above never
        // leave it open.
        mCustomDialogUtil.showDialog(this);
        if (mIsCompany) {
            params.put("invoice_type", 2);
            params.put("invoice_number", number);
        } else {
            params.put("invoice_type", 1);
        }
        params.put("invoice_name", name);
        params.put("invoice_email", phone);
        params.put("id", mOrderId);
        // The callbacks only post messages to mHandler, so all dialog and toast work happens on
        // the handler's thread.
        new HttpServiceBaseUtils(this).getDataByServiceReturnData(params, HttpUrlUtil.URL_APPLY_RECEIPT, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object returnObj) {
                mHandler.sendEmptyMessage(MSG_TYPE_S);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message msg = mHandler.obtainMessage(MSG_TYPE_E);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorNotNet(String error) {
                super.errorNotNet(error);
                Message msg = mHandler.obtainMessage(MSG_TYPE_E);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks and messages also cancels a pending finish message.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
