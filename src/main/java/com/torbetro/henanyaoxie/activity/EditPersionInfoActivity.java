/*
 * Edits the signed-in user's personal profile: it fills the form from HeNanUser and the cached
 * certificate-type list, lets the user pick a linked province, city and area plus several option
 * spinners, then checks and posts the form. initView creates the views and the empty region
 * adapters, and initData then selects saved values in them, so initData needs those adapters to
 * exist. Network callbacks are passed to mHandler, which updates the spinners or copies the
 * submitted map into HeNanUser. The "address" and "receipt" intent extras decide the button label
 * and whether a successful save finishes the screen or moves on to DeliverityAddressActivity.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.AddressAreaAdapter;
import com.torbetro.henanyaoxie.adapter.AddressCityAdapter;
import com.torbetro.henanyaoxie.adapter.AddressProvinceAdapter;
import com.torbetro.henanyaoxie.bean.AddressAreaBean;
import com.torbetro.henanyaoxie.bean.AddressCityBean;
import com.torbetro.henanyaoxie.bean.AddressProvinceBean;
import com.torbetro.henanyaoxie.bean.CertificateTypeListBean;
import com.torbetro.henanyaoxie.bean.RegisterTypeBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.DataConversionUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.InputFilterUtil;
import com.torbetro.henanyaoxie.utils.RegularUtil;
import com.torbetro.henanyaoxie.utils.ViewStateChangeUtil;
import com.torbetro.henanyaoxie.utils.address.AreaPickHelper;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditPersionInfoActivity extends BaseActivity implements AreaPickHelper.CallBack, View.OnFocusChangeListener {
    TextView mTvTitle;

    EditText mEtName;
    Spinner mSpType;
    EditText mEtCard;
    EditText mEtNumber;
    EditText mEtEmail;
    Spinner mSpProvince;
    Spinner mSpCity;
    Spinner mSpArea;
    EditText mEtWork;
    Spinner mSpEdu;
    EditText mEtSpecialty;
    EditText mEtSchool;
    Spinner mSpEthnic;
    Spinner mSpLevel;
    Spinner mSpPolitics;
    ImageView mImgNeed;
    ImageView mImgNoNeed;
    Button mBtnSave;

    private AddressProvinceAdapter mProvinceAdapter;
    private AddressCityAdapter mCityAdapter;
    private AddressAreaAdapter mAreaAdapter;
    /**
     * Shared certificate-type list; when its mData is non-empty, the type spinner is filled
     * without a network call.
     */
    private CertificateTypeListBean mBean;
    /**
     * Display strings for mSpType; index i matches spinner position i, so mLevelList.get(mType) in
     * setPersionInfo gives the selected type's label.
     */
    private List<String> mLevelList;
    /**
     * "-1" means no region chosen, and setPersionInfo rejects the form while any of the three ids
     * is still "-1". The spinner listeners also compare against these ids to skip reloading when
     * the same item is selected again.
     */
    private String mProvinceId = "-1";
    private String mCityId = "-1";
    private String mAraeId = "-1";
    /**
     * -1 means no receipt choice yet, 1 means a receipt is needed and 0 means it is not; the value
     * is sent as "receipt".
     */
    private int mNeedType = -1;
    /**
     * These hold spinner positions; -1 means no selection event has arrived yet, and
     * setPersionInfo treats position 0 the same as no choice.
     */
    private int mSchoolType = -1;
    private int mEthnicType = -1;
    /**
     * Starts at 0 rather than -1; the save check treats 0 as not chosen, so the result is the
     * same.
     */
    private int mPoliticsType;
    private int mLevelType = -1;
    private int mType = -1;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Message codes for mHandler; MSG_TYPE_TYPE_E is also used when saving fails.
     */
    private final int MSG_TYPE_TYPE_S = 0;
    private final int MSG_TYPE_TYPE_E = 1;
    private final int MSG_TYPE_SAVE_S = 2;
    private final int MSG_TYPE_FINISH = 3;
    private AreaPickHelper mAreaPickHelper;
    /**
     * True when opened for editing: a successful save finishes the screen. False in the
     * registration flow, where needing a receipt leads on to the address screen.
     */
    private boolean mHasAddress = false;//判断是从注册流程还是修改流程


    /**
     * Binds the layout, shows the stored name and ID card, fills the type spinner and attaches the
     * three region adapters.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_edit_persion_info);
        ButterKnife.bind(this);
        mTvTitle.setText("个人信息");
        mHasAddress = getIntent().getBooleanExtra("address", false);
        //填充姓名和身份证
        HeNanUser user = HeNanUser.getInstance();
        mEtName.setText(user.getName());
        mEtCard.setText(user.getIdcard());
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
        mCustomDialogUtil = new CustomDialogUtil();
        mBean = CertificateTypeListBean.getInstance();
        // The cached type list is used only when it is non-empty; otherwise getTypeData fetches
        // it, and MSG_TYPE_TYPE_S fills the spinner later.
        if (mBean != null) {
            List<RegisterTypeBean> beens = mBean.mData;
            if (beens != null && beens.size() > 0) {
                mLevelList = RegisterTypeBean.getStringData(beens);
            }
        }
        if (mLevelList == null || mLevelList.size() < 1) {
            getTypeData();
        } else {
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, mLevelList);
            mSpType.setAdapter(adapter);
            //判断传值
            mSpType.setSelection(RegisterTypeBean.getIdDataPos(mBean.mData, HeNanUser.getInstance().getType_id(), true));
        }

        mAreaPickHelper = new AreaPickHelper(this);
        mAreaPickHelper.setCallBack(this);

        // The ID card is capped at 18 characters and the phone at 11, using InputFilterUtil's
        // emoji-blocking filter.
        InputFilterUtil.editNoEmojiChinsesLength(this, mEtCard, 18);
        InputFilterUtil.editNoEmojiChinsesLength(this, mEtNumber, 11);

        // The adapters start empty here; setCityData and setAreaData fill the city and area lists
        // once a province or city id is known.
        mProvinceAdapter = new AddressProvinceAdapter(this);
        mCityAdapter = new AddressCityAdapter(this);
        mAreaAdapter = new AddressAreaAdapter(this);
        mSpProvince.setAdapter(mProvinceAdapter);
        mSpCity.setAdapter(mCityAdapter);
        mSpArea.setAdapter(mAreaAdapter);
    }

    /**
     * Fills the remaining fields from the stored user and restores the region chain, the option
     * spinners and the receipt choice.
     */
    @Override
    protected void initData() {
        super.initData();
        HeNanUser user = HeNanUser.getInstance(this);
        mEtNumber.setText(user.getPhone());
        mEtEmail.setText(user.getEmail());
        mEtWork.setText(user.getCompany());
        //工作单位
        if (!TextUtils.isEmpty(user.getProvinceid())) {
            mProvinceId = user.getProvinceid();
            mCityId = user.getCityid();
            mAraeId = user.getAreaid();
            mSpProvince.setSelection(mProvinceAdapter.getIdPos(user.getProvinceid()));
            mCityAdapter.setCityData(user.getProvinceid());
            mSpCity.setSelection(mCityAdapter.getIdPos(user.getCityid()));
            mAreaAdapter.setAreaData(user.getCityid());
            mSpArea.setSelection(mAreaAdapter.getIdPos(user.getAreaid()));
        }
        //学历
        if (!TextUtils.isEmpty(user.getSchooling())) {
            // These profile values are stored as spinner positions in string form, as written in
            // MSG_TYPE_SAVE_S, so "3" selects position 3.
            mSpEdu.setSelection(DataConversionUtil.parseInteger(user.getSchooling()));
        }
        mEtSpecialty.setText(user.getProfessional());
        mEtSchool.setText(user.getGraduate_school());
        if (!TextUtils.isEmpty(user.getEthnic())) {
            mSpEthnic.setSelection(DataConversionUtil.parseInteger(user.getEthnic()));
        }
        if (!TextUtils.isEmpty(user.getLevel())) {
            //职称级别
            mSpLevel.setSelection(DataConversionUtil.parseInteger(user.getLevel()));
        }
        if (!TextUtils.isEmpty(user.getPolitics_status())) {
            mSpPolitics.setSelection(DataConversionUtil.parseInteger(user.getPolitics_status()));
        }
        //是否需要收据
        int receipt = getIntent().getIntExtra("receipt", -1);
        // Receipt needed in the registration flow: non-members see "下一步" because a successful save
        // continues to the address screen.
        if (receipt == 1) {
            mImgNoNeed.setImageResource(R.mipmap.icon_unkown);
            mImgNeed.setImageResource(R.mipmap.icon_kown);
            mNeedType = 1;
            //假如从注册流程进入
            if (!mHasAddress) {
                //假如是会员，显示保存，不是，显示下一步
                if (Integer.parseInt(user.getIs_member()) == 1) {
                    mBtnSave.setText("保存");
                } else {
                    mBtnSave.setText("下一步");
                }
            }

        } else if (receipt == 0) {
            mImgNeed.setImageResource(R.mipmap.icon_unkown);
            mImgNoNeed.setImageResource(R.mipmap.icon_kown);
            mNeedType = 0;
            //假如是会员，显示保存
            if (Integer.parseInt(user.getIs_member()) == 1) {
                mBtnSave.setText("保存");
            }
        }
        if (!TextUtils.isEmpty(user.getEthnic())) {
            mSpEthnic.setSelection(DataConversionUtil.parseInteger(user.getEthnic()));
        }
        //假如是会员，显示保存
        if (Integer.parseInt(user.getIs_member()) == 1) {
            mBtnSave.setText("保存");
        }

    }

    /**
     * Adds focus styling to five text fields and makes each spinner record its selection in the
     * matching field.
     */
    @Override
    protected void setListener() {
        super.setListener();
        mEtNumber.setOnFocusChangeListener(this);
        mEtEmail.setOnFocusChangeListener(this);
        mEtSpecialty.setOnFocusChangeListener(this);
        mEtSchool.setOnFocusChangeListener(this);
        mEtWork.setOnFocusChangeListener(this);
        // Each simple spinner stores only its position, for example choosing the third entry
        // stores 2; setPersionInfo rejects position 0.
        mSpType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpEdu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSchoolType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpEthnic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mEthnicType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mLevelType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpPolitics.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mPoliticsType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Province change cascade: the same province as mProvinceId returns at once. Otherwise the
        // city list is reloaded, and the first city and that city's first area become the new ids.
        mSpProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //重新获取城市数据
                AddressProvinceBean.ProvinceBean item = (AddressProvinceBean.ProvinceBean) mProvinceAdapter.getItem(position);
                if (!TextUtils.isEmpty(mProvinceId) && mProvinceId.equals(item.provinceid)) {
                    return;
                }
                mCityAdapter.setCityData(item.provinceid);
                mProvinceId = item.provinceid;
                //默认设置第一个
                AddressCityBean.CityBean cityBean = (AddressCityBean.CityBean) mCityAdapter.getItem(0);
                //设置区域
                mAreaAdapter.setAreaData(cityBean.cityid);
                mCityId = cityBean.cityid;
                // mCityId already holds the first city's id, so the city callback this selection
                // triggers returns early and does not reload areas a second time.
                mSpCity.setSelection(0);
                mAraeId = ((AddressAreaBean.AreaBean) mAreaAdapter.getItem(0)).areaid;
                mSpArea.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // City change cascade: a new city reloads the area list and selects its first area;
        // choosing the current city again does nothing.
        mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AddressCityBean.CityBean item = (AddressCityBean.CityBean) mCityAdapter.getItem(position);
                if (!TextUtils.isEmpty(mCityId) && mCityId.equals(item.cityid)) {
                    return;
                } else {
                    mCityId = item.cityid;
                    //重新设置区域
                    mAreaAdapter.setAreaData(mCityId);
                    mAraeId = ((AddressAreaBean.AreaBean) mAreaAdapter.getItem(0)).areaid;
                    mSpArea.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only records the chosen area's id, which setPersionInfo sends as "areaid".
        mSpArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AddressAreaBean.AreaBean item = (AddressAreaBean.AreaBean) mAreaAdapter.getItem(position);
                mAraeId = item.areaid;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Required by AreaPickHelper.CallBack and has no body here; the region is picked through the
     * three spinners.
     */
    @Override
    public void onChoose(String province, String city, String area) {

    }

    /**
     * Handles back, save and the two receipt toggles. Each toggle acts only when the choice
     * actually changes and swaps the two check icons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                clickBackTip();
                break;
            case R.id.btnSave:
                setPersionInfo();

                break;
            case R.id.imgNeed:
                if (mNeedType != 1) {
                    mImgNeed.setImageResource(R.mipmap.icon_kown);
                    mImgNoNeed.setImageResource(R.mipmap.icon_unkown);
                    mNeedType = 1;
                    //假如是注册流程
                    if (!mHasAddress) {
                        mBtnSave.setText("下一步");
                    }
                }
                break;
            case R.id.imgNoNeed:
                if (mNeedType != 0) {
                    mNeedType = 0;
                    mImgNoNeed.setImageResource(R.mipmap.icon_kown);
                    mImgNeed.setImageResource(R.mipmap.icon_unkown);
                    // Without a receipt the save ends on this screen, so the label is always "保存".
                    mBtnSave.setText("保存");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Consumes the back key (returns true) so it shows the unsaved-changes prompt instead of
     * closing the screen.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBackTip();
            return true;
        }
        return false;
    }

    /**
     * The last submitted form is kept here because MSG_TYPE_SAVE_S copies these same values into
     * the local HeNanUser once the server accepts them. schooling, ethnic, level and politics_status
     * are stored as Integer, not String.
     */
    private Map<String, Object> map = new HashMap<>();

    //获取类型列表
    private void getTypeData() {
        // The loading dialog is dismissed in both the success and the error case in mHandler.
        mCustomDialogUtil.showDialog(this);
        // Callbacks only post messages, so that mHandler does the spinner and toast work on the
        // thread it was created on.
        mHttpServiceBaseUtils.getDataByServiceNewReturnArray(null, HttpUrlUtil.URL_TYPEINFO, RegisterTypeBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object result) {
                Message message = mHandler.obtainMessage(MSG_TYPE_TYPE_S);
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message obtain = Message.obtain();
                obtain.obj = error;
                obtain.what = MSG_TYPE_TYPE_E;
                mHandler.sendMessage(obtain);
            }
        });
    }

    /**
     * Created while the activity is being built, so it handles messages on that thread's looper
     * and runs all UI updates for the network callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    List<RegisterTypeBean> list = (List<RegisterTypeBean>) msg.obj;
                    // Updates the shared cache, so the next time this screen opens it fills the
                    // spinner without fetching.
                    CertificateTypeListBean.getInstance().updata(list);
                    mLevelList = RegisterTypeBean.getStringData(list);
                    ArrayAdapter adapter = new ArrayAdapter(EditPersionInfoActivity.this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, mLevelList);
                    mSpType.setAdapter(adapter);
                    mSpType.setSelection(RegisterTypeBean.getIdDataPos(list, HeNanUser.getInstance().getType_id(), true));
                    break;
                // Shows the server error as a toast when it is non-empty. Failed saves arrive here
                // too, and so end with the dialog dismissed.
                case MSG_TYPE_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String o = (String) msg.obj;
                    if (!TextUtils.isEmpty(o)) {
                        ToastUtil.showToast(EditPersionInfoActivity.this, o, R.mipmap.cuo, 2000);
                    }

                    break;
                case MSG_TYPE_SAVE_S:
                    mCustomDialogUtil.dismissDialog();
                    // Values are copied from the submitted map, not from the widgets, so the
                    // stored user matches exactly what was posted.
                    HeNanUser user = HeNanUser.getInstance(EditPersionInfoActivity.this);
                    user.setPhone((String) map.get("phone"));
                    user.setType_id((String) map.get("type_id"));

                    user.setEmail((String) map.get("email"));
                    user.setCompany((String) map.get("company"));
                    //提交成功，设置地址
                    user.setProvinceid((String) map.get("provinceid"));

                    user.setCityid((String) map.get("cityid"));

                    user.setAreaid((String) map.get("areaid"));

                    // These values were stored as Integer spinner positions, so they are turned
                    // back into the String form that HeNanUser keeps, for example 3 becomes "3".
                    user.setSchooling("" + (Integer) map.get("schooling"));

                    user.setProfessional((String) map.get("professional"));

                    user.setGraduate_school((String) map.get("graduate_school"));

                    user.setEthnic("" + (Integer) map.get("ethnic"));
//                    ethnic (int) 民族的id
//                    level (int) 级别id
//                    politics_status (int) 政治面貌id
                    user.setLevel("" + (Integer) map.get("level"));
                    user.setPolitics_status("" + (Integer) map.get("politics_status"));
                    // The company address is the province, city and area names looked up in the
                    // adapters and joined with no separator.
                    user.setCompany_address(mProvinceAdapter.getNameByPId(user.getProvinceid()) + mCityAdapter.getNamePos(user.getCityid()) + mAreaAdapter.getNamePos(user.getAreaid()));
                    //存起来
                    HeNanUser.setUser(user);
                    //如果没有地址或则  【假如需要收据   需要设置地址】
                    if (mHasAddress || mNeedType != 1) {
                        // Editing flow or no receipt: show success, then finish after 1000 ms
                        // through MSG_TYPE_FINISH so the toast is still visible when the screen
                        // closes.
                        ToastUtil.showToast(EditPersionInfoActivity.this, "保存成功", R.mipmap.dui, 1000);
                        mHandler.sendEmptyMessageDelayed(MSG_TYPE_FINISH, 1000);
                    } else {
                        //需要收据且没有地址，跳转设置地址
                        skip(DeliverityAddressActivity.class, true);
                    }
                    break;
                case MSG_TYPE_FINISH:
                    //假如是从编辑进入   直接finish
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Removing every pending message also drops a delayed MSG_TYPE_FINISH, so nothing runs against
     * the activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Passes the focus state of the matching field to ViewStateChangeUtil to change its look;
     * unknown ids are ignored.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.etNumber:
                ViewStateChangeUtil.changeState(hasFocus, mEtNumber);
                break;
            case R.id.etEmail:
                ViewStateChangeUtil.changeState(hasFocus, mEtEmail);
                break;
            case R.id.etSpecialty:
                ViewStateChangeUtil.changeState(hasFocus, mEtSpecialty);
                break;
            case R.id.etSchool:
                ViewStateChangeUtil.changeState(hasFocus, mEtSchool);
                break;
            case R.id.etWork:
                ViewStateChangeUtil.changeState(hasFocus, mEtWork);
                break;
            case R.id.etCard:
                ViewStateChangeUtil.changeState(hasFocus, mEtCard);
                break;
            case R.id.etName:
                ViewStateChangeUtil.changeState(hasFocus, mEtName);

                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in the order they appear on the form and stops at the first failure with a
     * short toast. Only when every check passes does it show the dialog, fill map and post it.
     */
    private void setPersionInfo() {
        String number = mEtNumber.getText().toString().trim();
        if (!RegularUtil.isMobileNO(number)) {
            ToastUtil.showShort(this, "手机号格式不正确");
            return;
        }
        // Position 0 of the type spinner counts as not chosen, as does -1 before any selection
        // event.
        if (mType == -1 || mType == 0) {
            ToastUtil.showShort(this, "请选择执证类型");
            return;
        }
        String email = mEtEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showShort(this, "电子邮箱不能为空");
            return;
        }
        if (!RegularUtil.isEmail(email)) {
            ToastUtil.showShort(this, "电子邮箱格式不对");
            return;
        }
        String work = mEtWork.getText().toString().trim();
        if (TextUtils.isEmpty(work)) {
            ToastUtil.showShort(this, "工作单位不能为空");
            return;
        }
        // All three region ids must be set; mCityId and mAraeId start at "-1" and are set either
        // together with the province or by the cascades.
        if (TextUtils.isEmpty(mProvinceId) || mProvinceId.equals("-1") || mCityId.equals("-1") || mAraeId.equals("-1")) {
            ToastUtil.showShort(this, "请选择工作地址");
            return;
        }
        if (mSchoolType == -1 || mSchoolType == 0) {
            ToastUtil.showShort(this, "请选择最高学历");
            return;
        }
        String specialty = mEtSpecialty.getText().toString().trim();
        if (TextUtils.isEmpty(specialty)) {
            ToastUtil.showShort(this, "专业不能为空");
            return;
        }
        String school = mEtSchool.getText().toString().trim();
        if (TextUtils.isEmpty(school)) {
            ToastUtil.showShort(this, "毕业院校不能为空");
            return;
        }
        if (mEthnicType == -1 || mEthnicType == 0) {
            ToastUtil.showShort(this, "请选择民族");
            return;
        }
        if (mLevelType == -1 || mLevelType == 0) {
            ToastUtil.showShort(this, "请选择职称");
            return;
        }
        if (mPoliticsType == -1 || mPoliticsType == 0) {
            ToastUtil.showShort(this, "请选择政治面貌");
            return;
        }

        if (mNeedType == -1) {
            ToastUtil.showShort(this, "请选择是否需要收据");
            return;
        }
        mCustomDialogUtil.showDialog(this);

        map.put("name", mEtName.getText().toString());
        map.put("phone", number);
        // Turns the selected label back into a type id through the cached list; mType has passed
        // the check above, so it is at least 1.
        map.put("type_id", CertificateTypeListBean.getInstance().getTypeId(mLevelList.get(mType)));
        map.put("email", email);
        map.put("company", work);

        map.put("provinceid", mProvinceId);

        map.put("cityid", mCityId);
        map.put("areaid", mAraeId);
        // The spinner positions are sent as integer ids, so choosing position 2 for schooling
        // sends 2; MSG_TYPE_SAVE_S turns them back into strings.
        map.put("schooling", mSchoolType);
        map.put("professional", specialty);
        map.put("graduate_school", school);
        map.put("ethnic", mEthnicType);
//                    ethnic (int) 民族的id
//                    level (int) 级别id
//                    politics_status (int) 政治面貌id
        map.put("level", mLevelType);
        map.put("politics_status", mPoliticsType);
        map.put("receipt", mNeedType);
        // On success MSG_TYPE_SAVE_S stores the map into HeNanUser. On error the message goes to
        // the MSG_TYPE_TYPE_E branch, which dismisses the dialog and shows the error.
        mHttpServiceBaseUtils.getDataByServiceReturnData(map, HttpUrlUtil.URL_APPLY_MEMBER, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object result) {
                Message message = mHandler.obtainMessage(MSG_TYPE_SAVE_S);
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message message = mHandler.obtainMessage(MSG_TYPE_TYPE_E);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Builds the unsaved-changes prompt: "确定" dismisses it and finishes the activity, "取消" only
     * dismisses it.
     */
    private void clickBackTip() {
        new DialogFactory.TipDialogBuilder(this)
                .message("修改的信息还未保存，确定返回吗？")
                .showCloseIcon(true)
                .positiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .negativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .build().create();
    }
}
