/*
 * Plays a course's lesson videos with the Aliyun VOD player on a SurfaceView, with two tabs below
 * the video: a course introduction and a lesson schedule. When it opens, it requests either the
 * full lesson details or the trial lessons, depending on the "is_try" extra. The network callbacks
 * post their results to mHandler, which fills the two fragments. Picking a lesson in the schedule
 * fragment calls playVideo, which reports progress and restarts the player on the new URL. Once
 * the first frame shows, a one-second handler loop updates the progress views and enforces the
 * trial limit. Progress is reported to the server on pause, on completion and when a new lesson
 * starts.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.HnyxFragmentPaperAdapter;
import com.torbetro.henanyaoxie.bean.CLessonBean;
import com.torbetro.henanyaoxie.bean.CourseScheduleBean;
import com.torbetro.henanyaoxie.bean.CourseTryBean;
import com.torbetro.henanyaoxie.bean.PlayInfoBean;
import com.torbetro.henanyaoxie.fragment.CourseIndroFragment;
import com.torbetro.henanyaoxie.fragment.CourseScheduleFragment;
import com.torbetro.henanyaoxie.utils.DataConversionUtil;
import com.torbetro.henanyaoxie.utils.DensityUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.ParamsUtil;
import com.torbetro.henanyaoxie.utils.PlayerUtil;
import com.torbetro.henanyaoxie.utils.TabLayoutIndicatorUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.DialogFactory;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.view.HotspotSeekBar;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Field declarations are spread through the class; mIsTry and mIsPaused come after the handler,
 * and the message codes come after getData, but they all belong to the same instance state.
 */
public class CoursePlayerActivity extends BaseActivity {
    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;
    @BindView(R.id.imgBack)
    ImageView mImgBack;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.rlTitle)
    RelativeLayout mRlTitle;
    @BindView(R.id.avi)
    AVLoadingIndicatorView mAvi;
    @BindView(R.id.imgPlay)
    ImageView mImgPayer;
    @BindView(R.id.tvPlayTime)
    TextView mTvPlayTime;
    @BindView(R.id.skbMp3Progress)
    HotspotSeekBar mSkbProgress;
    @BindView(R.id.tvTotalTime)
    TextView mTvTotalTime;
    @BindView(R.id.imgScreen)
    ImageView mImgScreen;
    @BindView(R.id.llBottom)
    LinearLayout mLlBottom;
    @BindView(R.id.rlPlay)
    RelativeLayout mRlPlay;
    @BindView(R.id.rlVideo)
    RelativeLayout mRlVideo;
    @BindView(R.id.tlIndicator)
    TabLayout mTabLayout;
    @BindView(R.id.vpPager)
    ViewPager mViewPager;
    @BindView(R.id.tvCourseName)
    TextView mTvCourseName;
    @BindView(R.id.imgPBack)
    ImageView mImgPBack;
    private List<String> mTitleList;
    /**
     * The order is fixed in initData: index 0 is the introduction fragment and index 1 is the
     * schedule fragment. The handler and the completion listener cast by these indexes, so
     * reordering the list breaks those casts.
     */
    private List<Fragment> mFragmentList;
    private AliyunVodPlayer mAliyunVodPlayer;
    /**
     * Set each time the schedule fragment asks to play a lesson. Until then it is null, and
     * setRecord sends nothing.
     */
    private CLessonBean mCLessonBean;
    private static final String DEFAULT_URL = "http://player.alicdn.com/video/aliyunmedia.mp4";
    private String mLessonId;
    private String mCourseId;
    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    /**
     * Comes from the "repeat" extra and only adds re=1 to the lesson-detail request. It is
     * separate from mIsRepeat, which comes from the status of the chosen lesson.
     */
    private boolean mIsReStudy = false;
    /**
     * True when the lesson being played arrived with status 2. The drag listener then allows
     * seeking forward.
     */
    private boolean mIsRepeat;

    /**
     * Created during field initialisation of the activity, so it runs on the main thread. Network
     * callbacks hand their results here before touching views. It also drives the one-second
     * progress loop and the auto-hide of the play overlay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_GET_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    CourseScheduleBean result = (CourseScheduleBean) msg.obj;
                    // If the payload is missing, the fragments are left unchanged. The loading
                    // dialog has already been dismissed either way.
                    if (result != null && result.lesson_list != null) {
                        if (result.lesson_list.course_info != null) {
                            ((CourseIndroFragment) mFragmentList.get(0)).setIndro(result.lesson_list.course_info.introduce);
                        }
                        ((CourseScheduleFragment) mFragmentList.get(1)).setData(result.lesson_list.lesson_list);
                    }
                    break;
                case MSG_TYPE_GET_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String eMsg = (String) msg.obj;
                    ToastUtil.showToast(CoursePlayerActivity.this, eMsg, R.mipmap.cuo, 2000L);
                    break;
                case MSG_TYPE_GET_TIME:
                    if (mAliyunVodPlayer != null) {
                        // Positions are truncated to whole seconds before display. For example,
                        // 125400 ms becomes 125, is shown as the text for 125000 ms, and is passed
                        // to the seek bar in seconds against the duration in seconds.
                        int currentPosition = (int) (mAliyunVodPlayer.getCurrentPosition() / 1000);
                        int duration = (int) (mAliyunVodPlayer.getDuration() / 1000);
                        mTvPlayTime.setText(ParamsUtil.millsecondsToStr(currentPosition * 1000));
                        mTvTotalTime.setText(ParamsUtil.millsecondsToStr(duration * 1000));
                        mSkbProgress.setProgress(currentPosition, duration);
                        // trial viewing stops after five minutes
                        if (mIsTry && currentPosition >= 60 * 5) {
                            mAliyunVodPlayer.pause();
                            trySeeTip();
                        } else {
                            // Only this line keeps the loop going. The first-frame listener starts
                            // it.
                            mHandler.sendEmptyMessageDelayed(MSG_TYPE_GET_TIME, 1000);
                        }
                    }
                    break;
                case MSG_TYPE_PLAY_VISIBLE:
                    // Hides the play overlay. This message is posted with a 3 s delay from
                    // initData and whenever a tap on the video shows the overlay.
                    if (mRlPlay.getVisibility() == View.VISIBLE) {
                        mRlPlay.setVisibility(View.GONE);
                    }
                    break;
                case MSG_TYPE_TRY_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    CourseTryBean tryBean = (CourseTryBean) msg.obj;
                    if (tryBean != null) {
                        // The introduction is set only when course_info is present, but the whole
                        // trial bean is always handed to the schedule fragment.
                        if (tryBean.course != null && tryBean.course.course_info != null) {
                            ((CourseIndroFragment) mFragmentList.get(0)).setIndro(tryBean.course.course_info.introduce);
                        }
                        ((CourseScheduleFragment) mFragmentList.get(1)).setTryData(tryBean);
                    }
                    break;
            }
        }
    };
    /**
     * Read from the "is_try" extra. It selects the trial request, stops progress records in
     * setRecord, and turns on the time cap in the tick handler.
     */
    private boolean mIsTry;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Keeps the screen from sleeping during playback while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_course_player);
        ButterKnife.bind(this);
        mImgBack.setVisibility(View.GONE);

        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
        Intent intent = getIntent();
        mCourseId = intent.getStringExtra("course_id");
        // The lesson and course ids are sent as-is in the detail request, so a missing extra goes
        // out as a null value.
        mLessonId = getIntent().getStringExtra("lesson_id");
        String name = intent.getStringExtra("name");
        mIsTry = intent.getBooleanExtra("is_try", false);
        mIsReStudy = getIntent().getBooleanExtra("repeat",false);
        mTvTitle.setText(name);
        mTvCourseName.setText(name);
        // The player is created before initSurfaceView and setListenner, because both call methods
        // on it straight away.
        mAliyunVodPlayer = new AliyunVodPlayer(this);
        initSurfaceView();
        // Trial mode asks for the course's trial lessons by course id only. Otherwise the
        // lesson-detail request uses both ids.
        if (mIsTry) {
            getTryCourse();
        } else {
            getData();
        }
        // This is the player-callback setup (spelled with a double n). It is a different method
        // from the setListener override below, which wires the seek bar.
        setListenner();
    }

    @Override
    protected void setListener() {
        super.setListener();
        mSkbProgress.setOnSeekBarChangeListener(hotspotOnSeekBarChangeListener);
        mSkbProgress.setOnIndicatorTouchListener(new HotspotSeekBar.OnIndicatorTouchListener() {
            @Override
            public void onIndicatorTouch(int indicatorIndex) {
                // The indicator index is taken as seconds and multiplied to milliseconds. For
                // example, index 30 seeks to 30000 ms.
                mAliyunVodPlayer.seekTo(indicatorIndex * 1000);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgPlay:
                if (mAliyunVodPlayer != null) {
                    // mIsPaused is true while the user has paused; a second tap resumes only in
                    // that case, so a tap while loading and not paused does nothing.
                    if (mAliyunVodPlayer.isPlaying() && !mIsPaused) {
                        mAliyunVodPlayer.pause();
                        mImgPayer.setImageResource(R.drawable.smallbegin_ic);
                        mIsPaused = true;
                    }else if(mIsPaused){
                        mAliyunVodPlayer.start();
                        mImgPayer.setImageResource(R.drawable.smallstop_ic);
                        mIsPaused = false;
                    }
                }
                break;
            case R.id.imgPBack:
                // In portrait, back leaves the screen. In landscape, it first returns to portrait.
                if (PlayerUtil.isPortrait()) {
                    finish();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.imgScreen:
                // Toggles between landscape and portrait. onConfigurationChanged then adjusts the
                // layout for the new orientation.
                if (PlayerUtil.isPortrait()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.tvBackCourse:
                finish();
                break;
            case R.id.rlVideo:
                // A tap on the video toggles the controls overlay. Showing it also schedules a
                // hide 3 s later.
                if (mRlPlay.getVisibility() == View.VISIBLE) {
                    mRlPlay.setVisibility(View.GONE);
                } else {
                    mRlPlay.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_PLAY_VISIBLE, 3000);
                }
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleList = new ArrayList<>();
        // The tab titles mean course introduction and course schedule. They line up with fragment
        // indexes 0 and 1.
        mTitleList.add("课程介绍");
        mTitleList.add("课程表");
        mFragmentList = new ArrayList<>();
        CourseIndroFragment indroFragment = new CourseIndroFragment();
        mFragmentList.add(indroFragment);
        CourseScheduleFragment courseScheduleFragment = new CourseScheduleFragment();
        courseScheduleFragment.setListener(new CourseScheduleFragment.PlayerListener() {
            @Override
            public void playVedio(PlayInfoBean playInfo, CLessonBean clessonBean) {
                // The lesson's stored schedule is parsed to an int and used as the resume
                // position. Its status decides whether forward seeking is allowed.
                playVideo(playInfo, DataConversionUtil.parseCourseInteger(clessonBean.schedule),clessonBean.status);
                mCLessonBean = clessonBean;
            }
        });
        // The schedule fragment is told about trial mode so it can treat trial data differently.
        courseScheduleFragment.setIsTry(mIsTry);
        mFragmentList.add(courseScheduleFragment);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setTabGravity(Gravity.FILL);
        // Posted so that it runs on a later main-thread turn, after the tabs added below exist.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicatorUtil.setIndicator(mTabLayout, 60, 60);
            }
        });
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mViewPager.setAdapter(new HnyxFragmentPaperAdapter(getSupportFragmentManager(), mFragmentList, mTitleList));
        mTabLayout.setupWithViewPager(mViewPager);
        // Hides the play overlay 3 s after the screen is set up.
        mHandler.sendEmptyMessageDelayed(MSG_TYPE_PLAY_VISIBLE, 3000);
    }

    @Override
    public void onBackPressed() {
        if (PlayerUtil.isPortrait()) {
            super.onBackPressed();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams layoutParams = mRlVideo.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mLlBottom.setVisibility(View.VISIBLE);
            mImgScreen.setImageResource(R.drawable.fullscreen_close);
            mRlTitle.setVisibility(View.VISIBLE);
            // 211 dp is converted to pixels for the current screen density.
            layoutParams.height = DensityUtil.dp2px(this, 211);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mLlBottom.setVisibility(View.GONE);
            mImgScreen.setImageResource(R.drawable.fullscreen_open);
            mRlTitle.setVisibility(View.GONE);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mRlVideo.setLayoutParams(layoutParams);
    }

    private void getData() {
        mCustomDialogUtil.showDialog(CoursePlayerActivity.this);
        Map<String, Object> param = new HashMap<>();
        param.put("lesson_id", mLessonId);
        param.put("course_id", mCourseId);
        // re=1 is added only for a restudy; otherwise the key is absent.
        if(mIsReStudy){
            param.put("re",1);
        }
        // Both outcomes go through mHandler, so the dialog shown above is dismissed on the main
        // thread in either case.
        mHttpServiceBaseUtils.getDataByServiceReturnObject(param, HttpUrlUtil.URL_GET_USER_LEESON_DETAILS, CourseScheduleBean.class,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object result) {
                        Message msg = mHandler.obtainMessage(MSG_TYPE_GET_DATA_S);
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String error) {
                        super.error(error);
                        Message msg = mHandler.obtainMessage(MSG_TYPE_GET_DATA_E);
                        msg.obj = error;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * The codes must stay distinct, because handleMessage branches on them. Trial errors reuse
     * MSG_TYPE_GET_DATA_E.
     */
    private static final int MSG_TYPE_GET_DATA_S = 0;
    private static final int MSG_TYPE_GET_DATA_E = 1;
    private static final int MSG_TYPE_GET_TIME = 2;
    private static final int MSG_TYPE_PLAY_VISIBLE = 3;
    private static final int MSG_TYPE_TRY_DATA_S = 4;

    /**
     * mCLessonBean is assigned by the schedule listener after this call, so the record refers to
     * the lesson that was playing.
     */
    private void playVideo(PlayInfoBean playInfo, int schedule, int status) {
        setRecord(1);
        initPlay(playInfo.PlayURL, schedule, status);
    }

    /**
     * Sends the current lesson's progress. Nothing is sent in trial mode or before a lesson has
     * been chosen. The request is fire-and-forget, since no result callback is passed.
     */
    private void setRecord(int status) {
        if (mIsTry) {
            return;
        }
        if (mCLessonBean == null) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        if (!TextUtils.isEmpty(mCLessonBean.record_id)) {
            param.put("record_id", mCLessonBean.record_id);
        }
        param.put("course_id", mCLessonBean.course_id);
        param.put("lesson_id", mCLessonBean.lesson_id);
        // A position equal to the duration counts as finished, so the status is raised to 2
        // whatever the caller passed. For example, 600000 of 600000 ms sends status 2.
        if (mAliyunVodPlayer != null && mAliyunVodPlayer.getCurrentPosition() == mAliyunVodPlayer.getDuration()) {
            status = 2;
        }
        long lastid = 0;
        long sid = 0;
        if (mAliyunVodPlayer != null) {
            lastid = mAliyunVodPlayer.getCurrentPosition();
            sid = mAliyunVodPlayer.getDuration();
        }
        // A position of zero always sends status 0, even on completion or pause. For example, a
        // pause before playback starts reports status 0 with schedule 0.
        param.put("status", lastid == 0 ? 0 : status);
        // The schedule and total duration are sent in the player's units, that is, the raw
        // position and duration values it returns.
        param.put("schedule", lastid);
        param.put("total_duration", sid);
        mHttpServiceBaseUtils.getDataByServiceReturnData(param, HttpUrlUtil.URL_EDIT_LESSON_RECORD, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop comes before release so the player is halted before its resources are freed.
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.stop();
            mAliyunVodPlayer.release();
        }
        if (mHandler != null) {
            // Dropping pending messages ends the progress loop and the overlay hide. Otherwise a
            // later tick could query the released player.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initSurfaceView() {
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                VcPlayerLog.d(TAG, " surfaceCreated = surfaceHolder = " + surfaceHolder);
                // Each new surface is attached to the player. surfaceChanged passes size changes
                // on so the player can adapt to the resized surface.
                mAliyunVodPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                VcPlayerLog.d(TAG, " surfaceChanged surfaceHolder = " + surfaceHolder + " ,  width = " + i1 + " , height = " + i2);
                mAliyunVodPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                VcPlayerLog.d(TAG, " surfaceDestroyed = surfaceHolder = " + surfaceHolder);
            }
        });
    }

    /**
     * Restarts playback on a new URL. The previous source is stopped, the new one is prepared
     * asynchronously with auto-play, and the progress views are reset to zero until the first
     * frame arrives.
     */
    private void initPlay(String url, int schedule, int status) {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.stop();
        }
        // Status 2 marks a lesson finished earlier. Only then does the drag listener allow seeking
        // past the current position.
        if(status != 2){
            mIsRepeat = false;
        }else{
            mIsRepeat = true;
        }
        Log.v("tangcy", "eeeeeeeeee" + status);
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        alsb.setSource(url);
        mAliyunVodPlayer.prepareAsync(alsb.build());
        mAliyunVodPlayer.setAutoPlay(true);
        mSkbProgress.setProgress(0, 100);
        mTvPlayTime.setText("00:00");
        mTvTotalTime.setText("00:00");
        // The loading indicator stays visible until the first-frame listener hides it.
        mAvi.setVisibility(View.VISIBLE);
        // A saved schedule of 0 means start from the beginning, so no seek is issued in that case.
        if (schedule != 0) {
            mAliyunVodPlayer.seekTo(schedule);
        }
    }

    private void setListenner() {
        mAliyunVodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.e("----", "---准备完成触发---");
            }
        });
        //首帧显示 监听
        mAliyunVodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                Log.e("------", "---首帧显示触发---");
                // First frame: the loading indicator is hidden and the one-second progress loop
                // starts.
                mAvi.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(MSG_TYPE_GET_TIME, 1000);
            }
        });
        mAliyunVodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int i, int i1, String s) {
                Log.e("------", "---出错---" + s);
                // Errors are shown to the user as a short toast with the player's message.
                // Playback state is left unchanged.
                ToastUtil.showShort(CoursePlayerActivity.this, "视频播放错误:" + s);
            }
        });
        mAliyunVodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                Log.e("-----", "---播放正常完成---");
                // On completion, the play icon is restored and the lesson is reported with status
                // 2. The schedule fragment is then asked to move on to its next lesson.
                mImgPayer.setImageResource(R.drawable.smallbegin_ic);
                setRecord(2);
                ((CourseScheduleFragment) mFragmentList.get(1)).playNext();
            }
        });
        mAliyunVodPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                Log.e("-------", "----stop---");
            }
        });
        //清晰度切换
        mAliyunVodPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String s) {
                Log.e("-------", "--清晰度切换成功---");
            }

            @Override
            public void onChangeQualityFail(int i, String s) {
                Log.e("-------", "---清晰度切换失败----");
            }
        });

        mAliyunVodPlayer.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {
                Log.e("-----", "-----循环播放开始--");
            }
        });

        mAliyunVodPlayer.setOnAutoPlayListener(new IAliyunVodPlayer.OnAutoPlayListener() {
            @Override
            public void onAutoPlayStarted() {

            }
        });

        // Attaches the holder directly as well, in addition to the surfaceCreated callback.
        mAliyunVodPlayer.setDisplay(mSurfaceView.getHolder());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAliyunVodPlayer != null) {
            // Playback is paused before the record is sent, so the reported position matches where
            // the video stopped.
            mAliyunVodPlayer.pause();
        }
        setRecord(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only if the user had not paused it with the play button.
        if (mAliyunVodPlayer != null && !mIsPaused) {
            mAliyunVodPlayer.start();
        }
    }

    /**
     * Requests the course's trial lessons. Success goes to MSG_TYPE_TRY_DATA_S, and failure shares
     * the normal error path.
     */
    public void getTryCourse() {
        mCustomDialogUtil.showDialog(CoursePlayerActivity.this);
        Map<String, Object> param = new HashMap<>();
        param.put("course_id", mCourseId);
        mHttpServiceBaseUtils.getDataByServiceReturnObject(param, HttpUrlUtil.URL_GET_TRY_LESSON, CourseTryBean.class,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object result) {
                        Message msg = mHandler.obtainMessage(MSG_TYPE_TRY_DATA_S);
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String error) {
                        super.error(error);
                        Message msg = mHandler.obtainMessage(MSG_TYPE_GET_DATA_E);
                        msg.obj = error;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    private void trySeeTip() {
        DialogFactory.TipDialogBuilder tipDialogBuilder = new DialogFactory.TipDialogBuilder(CoursePlayerActivity.this);
        // The message says the five-minute trial has ended. Confirming closes this screen.
        tipDialogBuilder.message("试看五分钟已结束").showCloseIcon(true).positiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        }).build().create();
    }

    /**
     * Set only by the play button. onResume reads it, and onClick uses it to decide whether a tap
     * resumes playback.
     */
    private boolean mIsPaused = false;
    HotspotSeekBar.OnSeekBarChangeListener hotspotOnSeekBarChangeListener = new HotspotSeekBar.OnSeekBarChangeListener(){

        @Override
        public void onStartTrackingTouch(HotspotSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(HotspotSeekBar seekBar,float progress) {
            // Drags are applied only while the video is playing; a release while paused or loading
            // is ignored.
            if (mAliyunVodPlayer.isPlaying()) {
                    // The progress value is treated as a fraction of the duration. For example,
                    // 0.5 of a 600000 ms video gives 300000. If the current position is 200000,
                    // that forward seek is ignored unless mIsRepeat is set.
                    int seekPosition = (int) (progress * mAliyunVodPlayer.getDuration());
                    long currentPosition  = mAliyunVodPlayer.getCurrentPosition();
                    Log.v("tangcy","eeeeeeeeeeeee"+ mIsRepeat);
                    Log.v("tangcy","aaaaaaaaaaaaaaa"+ seekPosition);
                    // seeking forward is only allowed when the lesson was already finished
                    if(mIsRepeat || currentPosition > seekPosition) {
                        mAliyunVodPlayer.seekTo(seekPosition);
                    }
               }
        }
    };

}
