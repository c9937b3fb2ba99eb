/*
 * Collects the name, ID card number and practice type needed to finish a registration, then
 * registers the account with the phone, password and code passed in by the launching screen.
 * Network callbacks do not touch views directly. They post messages to mHandler, which dismisses
 * the loading dialog, stores the type list, shows errors, or completes the login. The type list is
 * fetched on start and again whenever the picker is opened while it is still empty. A successful
 * registration finishes the login-related activities after a one-second delay.
 */
package com.torbetro.henanyaoxie.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.CertTypeBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.ActivityCollector;
import com.torbetro.henanyaoxie.utils.BottomChoosePopUtils;
import com.torbetro.henanyaoxie.utils.EditTextFocusUtils;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.LoginHandleUtils;
import com.torbetro.henanyaoxie.utils.RegularUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.OnItemClickListener;

public class PerfectRegisterInfoActivity extends BaseActivity{

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.viewLine)
    View mViewLine;
    @BindView(R.id.etName)
    EditText mEtName;
    @BindView(R.id.u_name)
    View mViewName;
    @BindView(R.id.etIdCard)
    EditText mEtIdCard;
    @BindView(R.id.u_id_card)
    View mViewIdCard;
    @BindView(R.id.tvType)
    TextView mTvType;
    @BindView(R.id.imgAgree)
    ImageView mImgAgree;


    /**
     * Shared loading dialog; every request shows it, and every handler branch that ends a request
     * dismisses it.
     */
    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private String mPhone;
    private String mPwd;
    private String mCode;
    /**
     * Practice types from the server; null until the first fetch succeeds. The picker's labels are
     * built from it in the same order, so a picker position indexes this list directly.
     */
    private List<CertTypeBean> mTypeList;
    /**
     * Id of the chosen type; submit refuses to send while this is empty.
     */
    private String mTypeId;

    private final int MSG_TYPE_S=0;
    private final int MSG_TYPE_E=1;
    private final int MSG_SUBMIT_S=2;
    private final int MSG_FINISH=3;
    /**
     * Relays network results onto the thread that created the activity, so the dialog, toasts and
     * finish() run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_TYPE_S://获取类型
                    mCustomDialogUtil.dismissDialog();
                    // Replaces any earlier list; a later fetch after an empty result overwrites it
                    // here.
                    mTypeList= (List<CertTypeBean>) msg.obj;
                    break;
                case MSG_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    // Both the type fetch and the registration send their failures with this code,
                    // so either error gets the same dismiss-and-toast handling.
                    String error= (String) msg.obj;
                    ToastUtil.showLong(PerfectRegisterInfoActivity.this,error);
                    break;
                case MSG_SUBMIT_S:
                    mCustomDialogUtil.dismissDialog();
                    HeNanUser user= (HeNanUser) msg.obj;
                    LoginHandleUtils.loginSuccess(user);
                    ToastUtil.showLong(PerfectRegisterInfoActivity.this,"注册成功");
                    // The delay lets the success toast show before the screens close; onDestroy
                    // removes this message if the activity goes away first.
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH,1000);
                    break;
                case MSG_FINISH:
                    // Each listed screen is passed to ActivityCollector before this one finishes,
                    // so the whole registration chain is closed together.
                    ActivityCollector.finish(RegisterActivity.class);
                    ActivityCollector.finish(LoginActivity.class);
                    ActivityCollector.finish(CodeLoginActivity.class);
                    ActivityCollector.finish(IDCradLoginActivity.class);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_perfect_register_info);
        ButterKnife.bind(this);
        // Phone, password and code come from the previous step's intent and are only forwarded
        // unchanged in the registration request.
        mPhone=getIntent().getStringExtra("phone");
        mPwd=getIntent().getStringExtra("pwd");
        mCode=getIntent().getStringExtra("code");
        mTvTitle.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        mCustomDialogUtil=new CustomDialogUtil();
        mHttpServiceBaseUtils=new HttpServiceBaseUtils(this);
        getTypeInfo();
    }

    @Override
    protected void setListener() {
        super.setListener();
        EditTextFocusUtils.editTextFocusChange(mEtName,mViewName);
        EditTextFocusUtils.editTextFocusChange(mEtIdCard,mViewIdCard);
    }


    @OnClick({R.id.imgBack,R.id.tvSubmit,R.id.llType,R.id.imgAgree,R.id.tvTip1,R.id.tvTip2})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvTip1:
            case R.id.tvTip2:
                skip(MemberInstructionActivity.class,false);
                break;
            case R.id.imgAgree:
                mIsAgree=!mIsAgree;
                if (mIsAgree){
                    mImgAgree.setImageResource(R.mipmap.icon_mine_select);
                }else {
                    mImgAgree.setImageResource(R.mipmap.icon_mine_unselect);
                }
                break;
            case R.id.llType:
                // With no types loaded, tapping the row retries the fetch instead of opening an
                // empty picker.
                if (mTypeList==null||mTypeList.size()<1){
                    getTypeInfo();
                }else {
                    List<String> typeList=new ArrayList<>();
                    for (int i=0;i<mTypeList.size();i++){
                        typeList.add(mTypeList.get(i).name);
                    }
                    BottomChoosePopUtils.chooseBootomType2Dialog(this, typeList, mTvType, new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int viewType, int pos) {
                            // pos matches the index in mTypeList because typeList was filled in
                            // the same order; for example, with types A then B, tapping B gives
                            // pos 1 and stores B's id.
                            mTypeId=mTypeList.get(pos).id;
                        }
                    });
                }
                break;
            case R.id.tvSubmit:
                submit();
                break;
        }
    }

    /**
     * Starts unchecked, so the agreement icon must be tapped an odd number of times before submit
     * can pass.
     */
    private boolean mIsAgree=false;
    /**
     * Checks run in a fixed order and stop at the first failure with a toast: name, ID card
     * presence, ID card format, type, agreement. Only then is the dialog shown and the request
     * sent.
     */
    private void submit() {
        // The name is trimmed, so input made only of spaces counts as empty.
        String name=mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            ToastUtil.showLong(this,"姓名不能为空");
            return;
        }
        // Not trimmed, so surrounding spaces reach the RegularUtil.isNID check and the request as
        // typed.
        String idCrad=mEtIdCard.getText().toString();
        if (TextUtils.isEmpty(idCrad)){
            ToastUtil.showLong(this,"身份证号码不能为空");
            return;
        }
        if (!RegularUtil.isNID(idCrad)){
            ToastUtil.showLong(this,"身份证号码无效，请重新输入");
            return;
        }
        if (TextUtils.isEmpty(mTypeId)){
            ToastUtil.showLong(this,"请选择执业类型");
            return;
        }
        if (!mIsAgree){
            ToastUtil.showLong(this,"请查看并勾选会员须知");
            return;
        }
        mCustomDialogUtil.showDialog(this);
        Map<String,Object> map=new HashMap<>();
        map.put("phone",mPhone);
        map.put("name",name);
        map.put("type_id",mTypeId);
        map.put("idcard",idCrad);
        map.put("vcode",mCode);
        map.put("password",mPwd);
        // The response is parsed as a HeNanUser and handed to the handler, which passes it to
        // LoginHandleUtils.loginSuccess.
        mHttpServiceBaseUtils.getDataByServiceReturnObject(map, HttpUrlUtil.URL_REGISTER, HeNanUser.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object object) {
                Message message=mHandler.obtainMessage();
                message.what=MSG_SUBMIT_S;
                message.obj=object;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message message=mHandler.obtainMessage();
                message.what=MSG_TYPE_E;
                message.obj=msg;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorNotNet(String message) {
                super.errorNotNet(message);
                Message message1=mHandler.obtainMessage();
                message1.what=MSG_TYPE_E;
                message1.obj=message;
                mHandler.sendMessage(message1);
            }
        });
    }

    /**
     * Passes null as the parameter map and expects an array of CertTypeBean; it is called from
     * initView and from the type row's retry path.
     */
    private void getTypeInfo() {
        mCustomDialogUtil.showDialog(this);
        mHttpServiceBaseUtils.getDataByServiceNewReturnArray(null, HttpUrlUtil.URL_TYPEINFO, CertTypeBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object object) {
                Message message=mHandler.obtainMessage();
                message.what=MSG_TYPE_S;
                message.obj=object;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                Message message=mHandler.obtainMessage();
                message.what=MSG_TYPE_E;
                message.obj=msg;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorNotNet(String message) {
                super.errorNotNet(message);
                Message message1=mHandler.obtainMessage();
                message1.what=MSG_TYPE_E;
                message1.obj=message;
                mHandler.sendMessage(message1);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every pending message stops a late network result or the delayed finish from
        // acting on a destroyed activity.
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
