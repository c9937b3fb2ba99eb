/*
 * Collects receipt header and mailing details and submits them, with the current user's name, to
 * the URL_APPLY_MEMBER service. Two pairs of option text views set mHeadType (tvPerson gives 1,
 * tvUnit gives 2 and reveals the taxpayer-number row) and mNeedType (tvNeedMail gives 1, tvSelf
 * gives 2). The chosen option shows the icon_kown drawable and the other shows icon_unkown.
 * initView pre-fills everything from an optional MemberInfoBean.AddressBean extra. submitData
 * checks the fields in order, stops at the first failure with a toast, then posts the map; server
 * replies reach the UI through mHandler, and success finishes with RESULT_OK after one second.
 * Both the back button and the back key go through a confirmation dialog.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.MemberInfoBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.RegularUtil;
import com.torbetro.henanyaoxie.utils.ViewStateChangeUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 收件地址
 */
public class DeliverityAddressActivity extends BaseActivity implements View.OnFocusChangeListener {
    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.tvUnit) TextView mTvUnit;
    @BindView(R.id.tvPerson) TextView mTvPerson;
    @BindView(R.id.etName) EditText mEtName;
    @BindView(R.id.etTaxpayersNum) EditText mEtTaxpayersNum;
    @BindView(R.id.tvNeedMail) TextView mTvNeedMail;
    @BindView(R.id.tvSelf) TextView mTvSelf;
    @BindView(R.id.etAdName) EditText mEtAdName;
    @BindView(R.id.etAdPhone) EditText mEtAdPhone;
    @BindView(R.id.etAdCode) EditText mEtAdCode;
    @BindView(R.id.etAdDetail) EditText mEtAdDetail;
    @BindView(R.id.rl_taxpayers_num) RelativeLayout mRlTaxpayersNum;
    private static final int MSG_TYPE_SUBMIT_S = 0;
    private static final int MSG_TYPE_SUBMIT_E = 1;
    private static final int MSG_TYPE_FINISH = 2;
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * -1 means no header chosen yet, and submitData refuses to send; 1 is set by tvPerson, 2 by
     * tvUnit, and only 2 shows and requires the taxpayer number.
     */
    private int mHeadType = -1;
    /**
     * -1 means not chosen and blocks submitting; 1 is set by tvNeedMail, 2 by tvSelf, and 2 skips
     * every address check in submitData.
     */
    private int mNeedType = -1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_SUBMIT_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showToast(DeliverityAddressActivity.this, "提交成功", R.mipmap.dui, 1000);
                    // The delay lets the success toast stay visible before MSG_TYPE_FINISH closes
                    // the screen.
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_FINISH, 1000);
                    break;
                case MSG_TYPE_SUBMIT_E:
                    mCustomDialogUtil.dismissDialog();
                    String msg1 = (String) msg.obj;
                    // An empty error text still dismisses the dialog but shows no toast.
                    if (!TextUtils.isEmpty(msg1)) {
                        ToastUtil.showToast(DeliverityAddressActivity.this, msg1, R.mipmap.cuo, 2000);
                    }
                    break;
                case MSG_TYPE_FINISH:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    };
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_deliverity_address);
        ButterKnife.bind(this);
        mTvTitle.setText("收件地址");
        mCustomDialogUtil = new CustomDialogUtil();
        Intent intent = getIntent();
        // Without this extra every field stays blank and both selections stay -1, so the user must
        // choose both before submitting.
        MemberInfoBean.AddressBean addressBean = (MemberInfoBean.AddressBean) intent.getSerializableExtra("bean");
        if (addressBean!=null) {
            // setCompoundDrawables draws a drawable only within its bounds, so each icon gets
            // bounds from its intrinsic minimum size before use.
            Drawable kown = getResources().getDrawable(R.mipmap.icon_unkown);
            kown.setBounds(0, 0, kown.getMinimumWidth(), kown.getMinimumHeight());
            Drawable skown = getResources().getDrawable(R.mipmap.icon_kown);
            skown.setBounds(0, 0, skown.getMinimumWidth(), skown.getMinimumHeight());
            // A header value other than 1 or 2 leaves mHeadType at -1 and neither option marked.
            if (addressBean.header==1) {
                mHeadType = 1;
                mTvUnit.setCompoundDrawables(kown, null, null, null);
                mTvPerson.setCompoundDrawables(skown, null, null, null);
                mRlTaxpayersNum.setVisibility(View.GONE);
            } else if (addressBean.header==2) {
                mHeadType = 2;
                mTvUnit.setCompoundDrawables(skown, null, null, null);
                mTvPerson.setCompoundDrawables(kown, null, null, null);
                mRlTaxpayersNum.setVisibility(View.VISIBLE);
            }
            // As with the header, values other than 1 or 2 leave mNeedType at -1.
            if (addressBean.is_poster == 1) {
                mNeedType = 1;
                mTvNeedMail.setCompoundDrawables(skown, null, null, null);
                mTvSelf.setCompoundDrawables(kown, null, null, null);
            } else if (addressBean.is_poster==2) {
                mNeedType = 2;
                mTvSelf.setCompoundDrawables(skown, null, null, null);
                mTvNeedMail.setCompoundDrawables(kown, null, null, null);
            }
            mEtTaxpayersNum.setText(addressBean.taxpayers_num);
            mEtAdName.setText(addressBean.address_name);
            mEtAdPhone.setText(addressBean.address_phone);
            mEtAdCode.setText(addressBean.code);
            mEtAdDetail.setText(addressBean.detail_address);
            // address_company fills the header name field that submitData sends back under the
            // same key.
            mEtName.setText(addressBean.address_company);
        }
    }
    @Override
    protected void setListener() {
        super.setListener();
        // Only these four fields get the focus styling; the taxpayer-number and postal-code fields
        // do not.
        mEtName.setOnFocusChangeListener(this);
        mEtAdName.setOnFocusChangeListener(this);
        mEtAdPhone.setOnFocusChangeListener(this);
        mEtAdDetail.setOnFocusChangeListener(this);
    }
    @OnClick({R.id.imgBack, R.id.tvUnit, R.id.tvPerson, R.id.tvNeedMail, R.id.tvSelf, R.id.btnSubmit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                clickBackTip();
                break;
            case R.id.tvUnit:
                // Skipped when already selected; otherwise fresh drawables are loaded and bounded
                // on each switch.
                if (mHeadType!=2) {
                    Drawable skown = getResources().getDrawable(R.mipmap.icon_kown);
                    skown.setBounds(0, 0, skown.getMinimumWidth(), skown.getMinimumHeight());
                    mTvUnit.setCompoundDrawables(skown, null, null, null);
                    Drawable kown = getResources().getDrawable(R.mipmap.icon_unkown);
                    kown.setBounds(0, 0, kown.getMinimumWidth(), kown.getMinimumHeight());
                    mTvPerson.setCompoundDrawables(kown, null, null, null);
                    mHeadType = 2;
                    mRlTaxpayersNum.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tvPerson:
                if (mHeadType!=1) {
                    Drawable skown = getResources().getDrawable(R.mipmap.icon_kown);
                    skown.setBounds(0, 0, skown.getMinimumWidth(), skown.getMinimumHeight());
                    mTvPerson.setCompoundDrawables(skown, null, null, null);
                    Drawable kown = getResources().getDrawable(R.mipmap.icon_unkown);
                    kown.setBounds(0, 0, kown.getMinimumWidth(), kown.getMinimumHeight());
                    mTvUnit.setCompoundDrawables(kown, null, null, null);
                    mHeadType = 1;
                    mRlTaxpayersNum.setVisibility(View.GONE);
                }
                break;
            case R.id.tvNeedMail:
                // The mailing choice changes only the icons and mNeedType, and no field
                // visibility.
                if (mNeedType!=1) {
                    Drawable skown = getResources().getDrawable(R.mipmap.icon_kown);
                    skown.setBounds(0, 0, skown.getMinimumWidth(), skown.getMinimumHeight());
                    mTvNeedMail.setCompoundDrawables(skown, null, null, null);
                    Drawable kown = getResources().getDrawable(R.mipmap.icon_unkown);
                    kown.setBounds(0, 0, kown.getMinimumWidth(), kown.getMinimumHeight());
                    mTvSelf.setCompoundDrawables(kown, null, null, null);
                    mNeedType = 1;
                }
                break;
            case R.id.tvSelf:
                if (mNeedType!=2) {
                    Drawable skown = getResources().getDrawable(R.mipmap.icon_kown);
                    skown.setBounds(0, 0, skown.getMinimumWidth(), skown.getMinimumHeight());
                    mTvSelf.setCompoundDrawables(skown, null, null, null);
                    Drawable kown = getResources().getDrawable(R.mipmap.icon_unkown);
                    kown.setBounds(0, 0, kown.getMinimumWidth(), kown.getMinimumHeight());
                    mTvNeedMail.setCompoundDrawables(kown, null, null, null);
                    mNeedType = 2;
                }
                break;
            case R.id.btnSubmit:
                submitData();
                break;
        }
    }
    /**
     * Request parameters kept on the activity; each submit puts its keys again before sending.
     */
    private Map<String, Object> map = new HashMap<>();
    private void submitData() {
        // Checks run in screen order, so the first missing or bad field is the only one reported,
        // e.g. an empty header name is reported even if the phone is also bad.
        if (mHeadType==-1) {
            ToastUtil.showShort(this, "请选择收据抬头");
            return;
        }
        final String head = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(head)) {
            ToastUtil.showShort(this, "单位或者人名称不能为空");
            return;
        }
        // Stays null for a person header, so the taxpayers_num key is not put for that submit.
        String taxNum = null;
        if (mHeadType==2) { //单位
            taxNum = mEtTaxpayersNum.getText().toString();
            if (TextUtils.isEmpty(taxNum)) {
                ToastUtil.showShort(this, "纳税人识别号不能为空");
                return;
            }
        }
        if (mNeedType==-1) {
            ToastUtil.showShort(this, "请选择是否需要邮寄");
            return;
        }
        final String name = mEtAdName.getText().toString().trim();
        // With mNeedType 2 these address checks are all skipped, and whatever the fields hold,
        // even empty text, is still put into the map.
        if (TextUtils.isEmpty(name) && mNeedType!=2) {
            ToastUtil.showShort(this, "收件人不能为空");
            return;
        }
        final String phone = mEtAdPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone) && mNeedType!=2) {
            ToastUtil.showShort(this, "收件人电话不能为空");
            return;
        }
        // Format is checked by RegularUtil.isMobileNO after the empty check, so an empty phone
        // gets the "cannot be empty" toast first.
        if (!RegularUtil.isMobileNO(phone) && mNeedType!=2) {
            ToastUtil.showShort(this, "收件人电话格式不对");
            return;
        }
        final String code = mEtAdCode.getText().toString().trim();
        if (TextUtils.isEmpty(code) && mNeedType!=2) {
            ToastUtil.showShort(this, "邮政编码不能为空");
            return;
        }
        // Postal code format comes from RegularUtil.isyzbmNO, again only when mailing is chosen.
        if (!RegularUtil.isyzbmNO(code) && mNeedType!=2) {
            ToastUtil.showShort(this, "邮政编码格式不对");
            return;
        }
        final String detailAddr = mEtAdDetail.getText().toString().trim();
        if (TextUtils.isEmpty(detailAddr) && mNeedType!=2) {
            ToastUtil.showShort(this, "详细地址不能为空");
            return;
        }
        // The applicant name comes from the HeNanUser singleton, not from any field on this
        // screen.
        map.put("name", HeNanUser.getInstance().getName());
        map.put("header", mHeadType);
        map.put("address_company", head);
        if (!TextUtils.isEmpty(taxNum)) {
            map.put("taxpayers_num", taxNum);
        }
        map.put("is_poster", mNeedType);
        map.put("address_name", name);
        map.put("address_phone", phone);
        map.put("code", code);
        map.put("detail_address", detailAddr);
        // The dialog is dismissed by the handler on both the success and error messages.
        mCustomDialogUtil.showDialog(this);
        HttpServiceBaseUtils utils = new HttpServiceBaseUtils(this);
        // Only result and error are overridden; each posts a message rather than touching views
        // directly, and the handler ignores the success object it carries.
        utils.getDataByServiceReturnData(map, HttpUrlUtil.URL_APPLY_MEMBER, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object o) {
                Message message = mHandler.obtainMessage(MSG_TYPE_SUBMIT_S);
                message.obj = o;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String str) {
                super.error(str);
                Message message = mHandler.obtainMessage(MSG_TYPE_SUBMIT_E);
                message.obj = str;
                mHandler.sendMessage(message);
            }
        });
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the same confirmation as the back button; other
        // keys return false without calling the superclass.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            clickBackTip();
            return true;
        }
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler!=null) {
            // Clears a pending MSG_TYPE_FINISH so it does not call finish after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes on the four registered fields pass the new state and the view to
        // ViewStateChangeUtil.
        ViewStateChangeUtil.changeState(hasFocus, v);
    }

    private void clickBackTip() {
        // Confirming dismisses the dialog and finishes with RESULT_OK, the same result code a
        // successful submit sets; cancelling only dismisses it and leaves the screen open.
        new DialogFactory.TipDialogBuilder(this).message("修改的信息还未保存，确定返回吗？").showCloseIcon(true)
        .positiveButton("确定", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          setResult(RESULT_OK);
          finish();
         }
    }).negativeButton("取消", new DialogInterface.OnClickListener() {
     @Override
     public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
     }
        }).build().create();
    }
}
