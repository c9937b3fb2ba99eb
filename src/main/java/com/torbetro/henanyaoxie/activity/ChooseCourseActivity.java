/*
 * Lets the user pick courses to enroll in, either a face-to-face teaching place or a set of online
 * courses, and submit an online-course sign-up. initView picks the panel from the "type" intent
 * extra or, when that is 0, from the stored user's course type, and loads that panel's list
 * through HttpServiceBaseUtils. Each network callback posts a Message to mHandler, which closes
 * the loading dialog and either fills an adapter or shows an error toast on the main thread. The
 * elective adapter's selectFinish callback stores the chosen id lists and starts a chain of
 * dialogs (credit tip, then course summary) that ends in signUp. A successful sign-up stores
 * course type "2" for the user and shows a dialog whose button closes the screen.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.CommonListAdapter;
import com.torbetro.henanyaoxie.adapter.ElectiveListAdapter;
import com.torbetro.henanyaoxie.adapter.FacePlaceListAdapter;
import com.torbetro.henanyaoxie.adapter.NetCourseSignupAdapter;
import com.torbetro.henanyaoxie.bean.FaceplaceChooseBean;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.bean.WebCourseChooseBean;
import com.torbetro.henanyaoxie.utils.DataConversionUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选课界面
 */
public class ChooseCourseActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    /**
     * Despite the field name, this is the header's edit view; initView labels it 规则 and onClick
     * sends its taps to chooseCourse, which shows the rules dialog.
     */
    @BindView(R.id.tvEdit)
    TextView mTvRegul;
    @BindView(R.id.tvNet)
    TextView mTvNet;
    @BindView(R.id.tvFace)
    TextView mTvFace;
    @BindView(R.id.rlListcommon)
    RecyclerView mRecyclerViewCommon;
    @BindView(R.id.rlListelective)
    RecyclerView mRecyclerViewElective;
    @BindView(R.id.rlListplace)
    RecyclerView mRecyclerViewPlace;
    @BindView(R.id.tvCourseNum)
    TextView mTvCourseNum;
    @BindView(R.id.tvCCredit)
    TextView mTvCCredit;
    /**
     * Holds the two online-course lists; it is shown in online mode and hidden in face mode,
     * always toggled opposite to mLLFacel.
     */
    @BindView(R.id.ns_net)
    NestedScrollView mNsNet;
    @BindView(R.id.ll_facel)
    LinearLayout mLLFacel;

    /**
     * All three adapters are created with null data in initView and receive their lists later from
     * mHandler.
     */
    private FacePlaceListAdapter mFacePlaceListAdapter;
    private CommonListAdapter mCommonListAdapter;
    private ElectiveListAdapter mElectiveListAdapter;

    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private CustomDialogUtil mCustomDialogUtil;

    /**
     * Active tab after a tab tap: 1 face, 2 online. It starts at -1 and initView sets ctype rather
     * than this field, so the first tap on either tab always takes effect.
     */
    private int mType = -1; //1面授，2网课
    /**
     * Online-mode counters shown in mTvCourseNum and mTvCCredit; they start at 2 and 3 and are
     * overwritten by the elective adapter's selectCreditNum callback.
     */
    private int mCourseNum=2;
    private int mCredit=3;
    /**
     * Read from the "type" extra; it decides the courseSign value in signUp, the extra flag in
     * getFacePlace, and the "type" extra passed on to ChooseFaceCourseActivity.
     */
    private int mTType = 0; //0自己选课，1 repetition，3转班
    /**
     * Mode fixed in initView: 1 and 3 open the face panel, 2 the online panel; any other value
     * leaves the layout as inflated.
     */
    private int ctype;//1 面授 2 网课 3面转班

    /**
     * Each request posts exactly one of its pair: the _S code with the parsed result on success,
     * the _E code with the error text on failure.
     */
    private static final int MSG_TYPE_WEBCOURSE_S = 0;
    private static final int MSG_TYPE_WEBCOURSE_E = 1;
    private static final int MSG_TYPE_FACE_S = 2;
    private static final int MSG_TYPE_FACE_E = 3;
    private static final int MSG_TYPE_SIGN_S = 4;
    private static final int MSG_TYPE_SIGN_E = 5;

    /**
     * Set only by the elective adapter's selectFinish callback: gifted course ids, selected ids
     * and already-studied ids. signUp refuses to run while the last two are null.
     */
    private List<String> mGivingList, mSelectList, mStudyList;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread creating the activity,
     * the main thread; that lets handleMessage update views from network results.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // An empty error text closes the spinner without any toast.
                case MSG_TYPE_FACE_E:
                    mCustomDialogUtil.dismissDialog();
                    String result3 = (String) msg.obj;
                    if (!TextUtils.isEmpty(result3)) {
                        ToastUtil.showToast(ChooseCourseActivity.this, result3, R.mipmap.cuo, 2000L);
                    }
                    break;
                case MSG_TYPE_WEBCOURSE_S:
                    mCustomDialogUtil.dismissDialog();
                    // A null result or a missing web_course block leaves both online lists as they
                    // were.
                    WebCourseChooseBean result = (WebCourseChooseBean) msg.obj;
                    if (result != null && result.web_course != null) {
                        mCommonListAdapter.setUpdate(result.web_course.common);
                        mElectiveListAdapter.update(result.web_course.elective);
                        // The signed list tells the elective adapter which courses count as
                        // already studied.
                        mElectiveListAdapter.setStudyedCourse(result.web_course.signed);
                    }
                    break;
                case MSG_TYPE_WEBCOURSE_E:
                    mCustomDialogUtil.dismissDialog();
                    String result1 = (String) msg.obj;
                    if (!TextUtils.isEmpty(result1)) {
                        ToastUtil.showToast(ChooseCourseActivity.this, result1, R.mipmap.cuo, 2000L);
                    }
                    break;
                case MSG_TYPE_FACE_S:
                    mCustomDialogUtil.dismissDialog();
                    FaceplaceChooseBean result2 = (FaceplaceChooseBean) msg.obj;
                    if (result2 != null) {
                        mFacePlaceListAdapter.update(result2.face_place);
                    }
                    break;
                case MSG_TYPE_SIGN_S:
                    mCustomDialogUtil.dismissDialog();
                    // Stores course type "2" through setUser, so a later clickBack sees a value
                    // other than "0" and finishes without asking for confirmation.
                    HeNanUser user1 = HeNanUser.getInstance();
                    user1.setCourse_type("2");
                    HeNanUser.setUser(user1);
                    signSuccess();
                    break;
                case MSG_TYPE_SIGN_E:
                    mCustomDialogUtil.dismissDialog();
                    String obj = (String) msg.obj;
                    if (!TextUtils.isEmpty(obj)) {
                        ToastUtil.showToast(ChooseCourseActivity.this, obj, R.mipmap.cuo, 2000L);
                    }else {
                        ToastUtil.showToast(ChooseCourseActivity.this, "报名失败", R.mipmap.cuo, 2000L);
                    }
                    break;
            }

        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_choose_course);
        ButterKnife.bind(this);

        // Defaults to 0, the case where the user picks courses on their own.
        mTType = getIntent().getIntExtra("type", 0);

        mTvTitle.setText("选择课程");
        mTvRegul.setText("规则");

        mRecyclerViewCommon.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewElective.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewPlace.setLayoutManager(new LinearLayoutManager(this));

        mFacePlaceListAdapter = new FacePlaceListAdapter(null, this);
        mRecyclerViewPlace.setAdapter(mFacePlaceListAdapter);

        mRecyclerViewCommon.setNestedScrollingEnabled(false);
        mCommonListAdapter = new CommonListAdapter(null, this);
        mRecyclerViewCommon.setAdapter(mCommonListAdapter);

        mRecyclerViewElective.setNestedScrollingEnabled(false);
        mElectiveListAdapter = new ElectiveListAdapter(null, this);
        mRecyclerViewElective.setAdapter(mElectiveListAdapter);

        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);

        // Example: extra 3 gives ctype 3, the face panel, and getFacePlace then sends move=1; with
        // extra 0 the stored course_type string is parsed instead.
        if (mTType != 0) {
            ctype = mTType;
        } else {
            ctype = DataConversionUtil.parseInteger(HeNanUser.getInstance(this).getCourse_type());
        }

        switch (ctype){
            case 1:
            case 3:
                mNsNet.setVisibility(View.GONE);
                mLLFacel.setVisibility(View.VISIBLE);
                // Loads places only while the place list holds nothing.
                if (mFacePlaceListAdapter.getItemCount() < 1) {
                    getFacePlace();
                }
                // Face mode has no credit counting, so both counters read 0.
                mTvCCredit.setText( "0");
                mTvCourseNum.setText("0");
                mTvFace.setTextColor(getResources().getColor(R.color.color_white));
                mTvFace.setBackgroundResource(R.drawable.shape_button_blue);
                mTvNet.setTextColor(getResources().getColor(R.color.color_2B97E0));
                mTvNet.setBackgroundResource(R.drawable.shape_button_blue_line);

                // Turns off clicking on the online tab for this entry into face mode.
                mTvNet.setClickable(false);
                break;
            case 2:
                mNsNet.setVisibility(View.VISIBLE);
                mLLFacel.setVisibility(View.GONE);

                // Reloads if either online list is empty, since one response fills both.
                if (mCommonListAdapter.getItemCount() < 1 || mElectiveListAdapter.getItemCount() < 1) {
                    getCourseNetData();
                }
                // Before any selection this shows the starting values, 3 credits and 2 courses.
                mTvCCredit.setText(mCredit + "");
                mTvCourseNum.setText(mCourseNum + "");
                mTvNet.setTextColor(getResources().getColor(R.color.color_white));
                mTvNet.setBackgroundResource(R.drawable.shape_button_blue);
                mTvFace.setTextColor(getResources().getColor(R.color.color_2B97E0));
                mTvFace.setBackgroundResource(R.drawable.shape_button_blue_line);

                // Turns off clicking on the face tab for this entry into online mode.
                mTvFace.setClickable(false);
                break;
        }

    }

    @Override
    protected void setListener() {
        super.setListener();

        mFacePlaceListAdapter.setListener(new FacePlaceListAdapter.FacePlaceListener() {
            @Override
            public void placeClick(FaceplaceChooseBean.FaceplaceBean bean) {
                // Opens the place's course page with the place id and mTType as extras.
                String[] names = new String[]{"place_id","type"};
                Serializable[] values = new Serializable[]{bean.place_id,mTType};
                skip(names,values,ChooseFaceCourseActivity.class,false);
            }
        });

        // The user's giving score arrives as a string and is converted to an int before the
        // elective adapter starts reporting selections.
        mElectiveListAdapter.setGivingScore(DataConversionUtil.string2Int(HeNanUser.getInstance(ChooseCourseActivity.this).getGiving_score()));
        mElectiveListAdapter.setListener(new ElectiveListAdapter.SelectCourseListener() {
            @Override
            public void selectFinish(List<String> givingSelect, List<String> selected1, List<String> selected2) {
                // Stores the three lists for signUp, then asks the user whether to sign up now.
                mGivingList = givingSelect;
                mSelectList = selected1;
                mStudyList = selected2;
                selectNetCourseTip();
            }

            @Override
            public void selectCreditNum(int selectedCredit, int selectedNum) {
                mTvCCredit.setText(selectedCredit + "");
                mTvCourseNum.setText(selectedNum + "");
                mCourseNum=selectedNum;
                mCredit=selectedCredit;
            }

            @Override
            public void tryStudy(WebCourseChooseBean.WebChooseBean bean) {
                Log.e("*****","0000");
                String[] names = new String[]{"course_id","lesson_id","name","is_try"};
                // The course id fills both course_id and lesson_id; is_try true marks the playback
                // as a trial.
                Serializable[] values = new Serializable[]{bean.course_id,bean.course_id,bean.name,true};
                skip(names,values, CoursePlayerActivity.class,false);
            }
        });

        // The common list reuses the elective listener type, but only tryStudy acts; both
        // selection callbacks do nothing.
        mCommonListAdapter.setListener(new ElectiveListAdapter.SelectCourseListener() {
            @Override
            public void selectFinish(List<String> ids1, List<String> ids2, List<String> ids3) {

            }

            @Override
            public void selectCreditNum(int selectedCredit, int selectedNum) {

            }

            @Override
            public void tryStudy(WebCourseChooseBean.WebChooseBean bean) {
                String[] names = new String[]{"course_id","lesson_id","name","is_try"};
                Serializable[] values = new Serializable[]{bean.course_id,bean.course_id,bean.name,true};
                skip(names,values, CoursePlayerActivity.class,false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                // Same path as the system back button.
                clickBack();
                break;
            case R.id.tvBtn:
                signUp();
                break;
            case R.id.tvEdit: //规则
                chooseCourse();
                break;
            case R.id.tvNet:
                // Tapping the tab that is already active does nothing.
                if (mType != 2) {
                    mNsNet.setVisibility(View.VISIBLE);
                    mLLFacel.setVisibility(View.GONE);
                    //判空
                    if (mCommonListAdapter.getItemCount() < 1 || mElectiveListAdapter.getItemCount() < 1) {
                        // One request fills both the common and the elective lists through
                        // MSG_TYPE_WEBCOURSE_S.
                        getCourseNetData();
                    }
                    mType = 2;
                    mTvCCredit.setText(mCredit + "");
                    mTvCourseNum.setText(mCourseNum + "");
                    mTvNet.setTextColor(getResources().getColor(R.color.color_white));
                    mTvNet.setBackgroundResource(R.drawable.shape_button_blue);
                    mTvFace.setTextColor(getResources().getColor(R.color.color_2B97E0));
                    mTvFace.setBackgroundResource(R.drawable.shape_button_blue_line);
                }
                break;
            case R.id.tvFace:
                if (mType != 1) {
                    mNsNet.setVisibility(View.GONE);
                    mLLFacel.setVisibility(View.VISIBLE);

                    //判空
                    if (mFacePlaceListAdapter.getItemCount() < 1) {
                        getFacePlace();
                    }
                    mType = 1;
                    // Only the display is zeroed; mCredit and mCourseNum keep their values, so
                    // switching back to the online tab shows the earlier totals.
                    mTvCCredit.setText( "0");
                    mTvCourseNum.setText("0");
                    mTvFace.setTextColor(getResources().getColor(R.color.color_white));
                    mTvFace.setBackgroundResource(R.drawable.shape_button_blue);
                    mTvNet.setTextColor(getResources().getColor(R.color.color_2B97E0));
                    mTvNet.setBackgroundResource(R.drawable.shape_button_blue_line);

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // clickBack decides whether to finish at once or to show the confirmation dialog first.
        clickBack();
    }

    /**
     * 报名
     */
    private void signUp() {
        // Both lists are null until the elective adapter has called selectFinish at least once.
        if (mSelectList == null || mStudyList == null) {
            ToastUtil.showToast(ChooseCourseActivity.this, "请先选课", R.mipmap.cuo, 2000L);
            return;
        }
        // Closed by mHandler on both the success and the error message.
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> params = new HashMap<>();
        // Appends to the list handed over by the elective adapter's selectFinish callback, so this
        // mutates that list in place. mSelectList and mStudyList are only set there; if sign-up is
        // reached before that callback has run, it returns early above. Each call appends again, so a
        // second sign-up after an error adds the common ids a second time.
        mSelectList.addAll(mCommonListAdapter.getCourseIdList());  //派送id加入选中id中

        mSelectList.addAll(mStudyList); //已学加入正在学习，不缺
        // Example: mTType 3 gives "move", 1 gives "repetition", and any other value, including 0,
        // gives "1".
        String s = mTType == 3 ?
                "move" : mTType == 1 ? "repetition" : "1";
        params.put("courseSign", s);
        // This request always signs up for online courses, whatever mode the screen opened in.
        params.put("course_type", 2);
        params.put("course_ids", DataConversionUtil.listToStr(mSelectList));
        params.put("spare_ids", DataConversionUtil.listToStr(mGivingList)); //赠送的课程id
        // The handler ignores the success payload and only records course type "2" and shows the
        // success dialog.
        mHttpServiceBaseUtils.getDataByServiceReturnData(params, HttpUrlUtil.URL_SIGN_UP, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object result) {
                Message message = mHandler.obtainMessage(MSG_TYPE_SIGN_S);
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message message = mHandler.obtainMessage(MSG_TYPE_SIGN_E);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * 获取网课列表
     */
    private void getCourseNetData() {
        mCustomDialogUtil.showDialog(this);
        // Null params: the online-course list request carries no arguments.
        mHttpServiceBaseUtils.getDataByServiceReturnObject(null, HttpUrlUtil.URL_GET_WEBCOURSE, WebCourseChooseBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object result) {
                Message message = mHandler.obtainMessage(MSG_TYPE_WEBCOURSE_S);
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message message = mHandler.obtainMessage(MSG_TYPE_WEBCOURSE_E);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 获取面授
     */
    private void getFacePlace() {
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> params = new HashMap<>();

        // Example: mTType 1 sends repetition=1, mTType 3 sends move=1, and any other value sends
        // an empty map.
        if(mTType==1){
            params.put("repetition",1);
        }else if(mTType==3){
            params.put("move",1);
        }
        mHttpServiceBaseUtils.getDataByServiceReturnObject(params, HttpUrlUtil.URL_GET_FACE_PLACE, FaceplaceChooseBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object result) {
                Message message = mHandler.obtainMessage(MSG_TYPE_FACE_S);
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message message = mHandler.obtainMessage(MSG_TYPE_FACE_E);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 报名成功弹框
     */
    private void signSuccess() {
        // Success dialog: it can be cancelled, which only closes the dialog, while its button also
        // finishes the activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);          //自定义dialog
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_signup_sucess, null);
        // Places the custom layout with zero spacing on all four sides.
        builder.setView(view, 0, 0, 0, 0);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Shows the course rules in a cancelable dialog whose button only closes it; no selection
     * state changes.
     */
    private void chooseCourse() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);          //自定义dialog
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_choose_course_regul, null);
        builder.setView(view, 0, 0, 0, 0);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(true);

        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void clickBack() {
        // This local shadows the ctype field and reads the stored user's course type instead.
        // Example: "2" (set after a successful sign-up) or an empty value finishes at once; only
        // exactly "0" brings up the confirmation.
        String ctype = HeNanUser.getInstance().getCourse_type();
        if(TextUtils.isEmpty(ctype)||!ctype.equals("0")){
            finish();
            return;
        }
        // Confirming with 确定 finishes the screen; 取消 only closes the dialog.
        new DialogFactory.TipDialogBuilder(this)
                .message("确定取消选课?").showCloseIcon(true)
                .positiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .negativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).build().create();
    }

    /**
     * Shown from selectFinish; the 15-credit text is fixed and not built from mCredit. Choosing
     * 立即报名 moves on to the summary dialog, 取消 just closes it.
     */
    private void selectNetCourseTip() {
        new DialogFactory.TipDialogBuilder(this)
                .message("您已选够15学分，是否立即报名").showCloseIcon(true)
                .positiveButton("立即报名", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        netCourseSignup();
                    }
                })
                .negativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).build().create();
    }

    /**
     * Summary dialog listing the courses about to be signed up for; its submit button is what
     * finally calls signUp.
     */
    private void netCourseSignup(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);          //自定义dialog
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_netcourse_sign, null);

        RecyclerView recyclerView =view.findViewById(R.id.recyclerView);
        List<WebCourseChooseBean.WebChooseBean> data = mElectiveListAdapter.getSelectData();
        // The common courses are inserted at index 0, so they come before the selected electives
        // in the summary.
        data.addAll(0,mCommonListAdapter.getData());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter( new NetCourseSignupAdapter(data,this));

        builder.setView(view, 0, 0, 0, 0);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(true);

        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // signUp still checks the selection lists, so an early return there shows a toast
                // instead of a request.
                signUp();
            }
        });
        view.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued when the activity is destroyed, so none of their cases run
        // against the destroyed views.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
