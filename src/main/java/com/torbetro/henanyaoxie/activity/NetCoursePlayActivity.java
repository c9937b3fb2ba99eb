/*
 * Plays the video lessons of one course, loads the lesson list from the server and reports how far
 * each lesson was watched. onCreate reads the intent extras, attaches the player listeners and
 * requests both the playback switches and the lesson list. The list arrives in mHandler as
 * MSG_DATA_S, which picks the lesson to play and calls initPlay. During playback a
 * MSG_TYPE_GET_TIME tick, re-posted about once a second, updates the time labels and seek bar,
 * stores mPlayP and mTotalP, and calls setPlayRecord. setPlayRecord posts the position and a
 * status to a public or member endpoint, chosen by course_type; once a lesson is reported
 * finished, dissmissDialog starts the next lesson from the adapter.
 */
package com.torbetro.henanyaoxie.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.NetCoursePlayListAdapter;
import com.torbetro.henanyaoxie.bean.NetCoursePlayBean;
import com.torbetro.henanyaoxie.utils.DataConversionUtil;
import com.torbetro.henanyaoxie.utils.DensityUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.ParamsUtil;
import com.torbetro.henanyaoxie.utils.PlayerUtil;
import com.torbetro.henanyaoxie.utils.SpacesItemDecoration;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.view.HotspotSeekBar;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.OnItemClickListener;
import org.json.JSONObject;

/**
 * 功能：网络课程播放
 */
public class NetCoursePlayActivity extends BaseActivity {
    /**
     * MSG_DATA_S and MSG_DATA_E carry the result of a list request made with a loading dialog. The
     * two RSF_ codes only replace the adapter contents, while MSG_DATA_S also selects a lesson and
     * restarts playback.
     */
    private static final int MSG_DATA_S = 2; //数据成功
    private static final int MSG_DATA_E = 3; //数据失败
    private static final int RSF_DATA_E = 5; //续课
    private static final int RSF_DATA_PUB_E = 6; //续课
    /**
     * Must stay 0, because the handler and the pause dialog re-post the tick with the literal 0
     * rather than this constant.
     */
    private static final int MSG_TYPE_GET_TIME = 0; //获取总时间和当前的时间
    /**
     * Hides the control bar mRlPlay; onClick posts it 3 seconds after showing the bar, and drag
     * handling posts it at once.
     */
    private static final int MSG_TYPE_PLAY_VISIBLE = 1; //进度布局可操作
    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;
    @BindView(R.id.imgPayer)
    ImageView mImgPayer;
    /**
     * Progress is kept in whole seconds: the tick calls setProgress(curP, totalP) in seconds, and
     * the indicator callback multiplies by 1000 to get the milliseconds that seekTo takes.
     */
    @BindView(R.id.skbProgress)
    HotspotSeekBar mSkbProgress;
    @BindView(R.id.tvPlayTime)
    TextView mTvPlayTime;
    @BindView(R.id.tvTotalTime)
    TextView mTvTotalTime;
    @BindView(R.id.imgScreen)
    ImageView mImgScreen;
    @BindView(R.id.rlPlay)
    RelativeLayout mRlPlay;
    @BindView(R.id.tvVideoName)
    TextView mTvVideoName;
    @BindView(R.id.tvCourseName)
    TextView mTvCourseName;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rlVideo)
    RelativeLayout mRlVideo;
    @BindView(R.id.imgEmpty)
    ImageView mImgEmpty;
    @BindView(R.id.tvEmptyTip)
    TextView mTvEmptyTip;
    @BindView(R.id.tvEmptyButton)
    TextView mTvEmptyButton;
    @BindView(R.id.llEmpty)
    LinearLayout mLLEmpty;
    /**
     * Loading indicator: shown by initPlay, seeks and buffering starts, and hidden on the first
     * frame, seek completion and buffering end.
     */
    @BindView(R.id.avi)
    AVLoadingIndicatorView mAvi;
    /**
     * Holds the lesson list area; onConfigurationChanged hides it in landscape so the video takes
     * the screen.
     */
    @BindView(R.id.llContent)
    LinearLayout mLlContent;
    // 默认播放的Demo
    private static final String DEFAULT_URL = "http://player.alicdn.com/video/aliyunmedia.mp4";
    // 阿里云播放器
    private AliyunVodPlayer mAliyunVodPlayer;
    private String mVideoUrl;
    /**
     * Cleared by initPlay and set by onPrepared; while it is false, releasing the seek bar does
     * nothing.
     */
    private boolean mIsPrepare = false;
    /**
     * mTotalP and mPlayP are in seconds and are written by the tick and by onCompletion;
     * setPlayRecord sends nothing while mTotalP is 0.
     */
    private long mTotalP = 0;  //总时长
    private long mPlayP = 0;  //播放到什么时刻
    /**
     * The last list delivered to the handler; item click positions index into it, so it must match
     * what the adapter shows.
     */
    private List<NetCoursePlayBean> mDatas;
    private NetCoursePlayListAdapter mAdapter;
    /**
     * The lesson now loaded in the player; it stays null until the first non-empty list arrives.
     */
    private NetCoursePlayBean mPlayBean;
    private String mCourseId;
    private String mYear;
    private String mName;
    /**
     * Lesson to select when the list loads; for public courses an item click also updates it, and
     * it is sent as lesson_id.
     */
    private String mLesson_id;
    /**
     * Set to 2 by setPlayRecord when the report marks the lesson finished; the request callbacks
     * read it when the response arrives, not when the request was sent.
     */
    private int mStatus; //0:正常播放   2:当前播放时间就是总时长，直接设置为已完成状态
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * When true, lesson list requests carry re=1.
     */
    private boolean mRepeat;
    /**
     * The value "public" selects the public endpoints and the pub_ switch keys; for a null or
     * empty value setPlayRecord also sends member_year.
     */
    private String course_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_net_course_play);
        setstatusbar();
        // Binding must come before the first view access just below it.
        ButterKnife.bind(this);
        mCustomDialogUtil = new CustomDialogUtil();
        mCourseId = getIntent().getStringExtra("id");
        mYear = getIntent().getStringExtra("year");
        String name = getIntent().getStringExtra("name");
        mRepeat = getIntent().getBooleanExtra("repeat", false);
        mLesson_id = getIntent().getStringExtra("lesson_id");
        course_type = getIntent().getStringExtra("course_type");
        mTest = getIntent().getStringExtra("test");
        mTvCourseName.setText(name);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this, 1)));
        // Starts with no data; the handler fills it through replaceAll when the list response
        // arrives.
        mAdapter = new NetCoursePlayListAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
        // Read but not used to build the source; initPlay plays mPlayBean.PlayURL.
        mVideoUrl = getIntent().getStringExtra("url");
        mName = getIntent().getStringExtra("name");
        mTvCourseName.setText(mName);
        //创建播放器对象
        mAliyunVodPlayer = new AliyunVodPlayer(this);

        //设置播放的进度监听事件
        mSkbProgress.setOnSeekBarChangeListener(mHotspotOnSeekBarChangeListener);
        // Tapping a hotspot indicator seeks to its position in seconds, e.g. 90 becomes
        // seekTo(90000). Unlike a drag, this path checks neither mIsPrepare nor speed_switch. The
        // loading indicator stays up until onSeekComplete.
        mSkbProgress.setOnIndicatorTouchListener(new HotspotSeekBar.OnIndicatorTouchListener() {
            @Override
            public void onIndicatorTouch(int progress) {
                mAliyunVodPlayer.seekTo(progress * 1000);
                mAvi.setVisibility(View.VISIBLE);
            }
        });
        // Clicking the lesson already loaded only shows a toast. For any other lesson,
        // setPlayRecord runs first, while mPlayBean still points at the old lesson, so the old
        // lesson's progress is saved before the switch.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                NetCoursePlayBean netCoursePlayBean = mDatas.get(position);
                if (!TextUtils.isEmpty(netCoursePlayBean.lesson_id) && netCoursePlayBean.lesson_id.equals(mPlayBean.lesson_id)) {
                    ToastUtil.showShort(NetCoursePlayActivity.this, "视频正在播放");
                } else {
                    setPlayRecord();
                    mPlayBean = netCoursePlayBean;
                    mAdapter.setPlayPos(position);
                    // A public course reloads the list for the chosen lesson id, and MSG_DATA_S
                    // then finds that id and starts it. Member courses start the lesson at once
                    // and refresh the list quietly through RSF_DATA_E.
                    if (!TextUtils.isEmpty(course_type) && course_type.equals("public")) {
                        mLesson_id = mPlayBean.lesson_id;
                        getPubCourseListData(mPlayBean.lesson_id);
                    } else {
                        initPlay();
                        ResfData();
                    }
                }

            }
        });
        // The surface callback and the listeners both use mAliyunVodPlayer, so they are set up
        // after the player is created. The two requests run in parallel, and suspend_switch and
        // speed_switch stay 0 until the switch response arrives.
        initSurfaceView();
        setListenner();
        getvideoSwitch();
        if (!TextUtils.isEmpty(course_type) && course_type.equals("public")) {
            getPubCourseListData(mLesson_id);
        } else {
            getCourseListData();
        }
    }

    /**
     * 控件点击事件
     *
     * @param v 点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
            case R.id.tvBack:
                // In portrait, back sets the application-wide course refresh flag and closes; in
                // landscape it only returns to portrait.
                if (PlayerUtil.isPortrait()) {
                    HNYXApplication.mCourseRefresh = true;
                    finish();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.imgPayer:
                if (mAliyunVodPlayer != null) {
                    // Pauses only when the player is running and this button has not paused it
                    // already. Resuming happens only after a pause made by this button, so a
                    // lesson that has finished playing is not restarted here.
                    if (mAliyunVodPlayer.isPlaying() && mIsPaused == false) {
                        mAliyunVodPlayer.pause();
                        mImgPayer.setImageResource(R.drawable.smallbegin_ic);
                        mIsPaused = true;
                    } else {
                        if (mIsPaused) {
                            mAliyunVodPlayer.start();
                            mImgPayer.setImageResource(R.drawable.smallstop_ic);
                            mIsPaused = false;
                        }
                    }
                }
                break;
            case R.id.imgScreen:
                // Only the requested orientation and the icon change here; onConfigurationChanged
                // switches the layout and system bars.
                if (PlayerUtil.isPortrait()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mImgScreen.setImageResource(R.mipmap.icon_course_small);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mImgScreen.setImageResource(R.mipmap.icon_course_full);
                }
                break;
            case R.id.rlVideo:
                // A tap on the video toggles the control bar; showing it schedules an automatic
                // hide 3 seconds later.
                if (mRlPlay.getVisibility() == View.VISIBLE) {
                    mRlPlay.setVisibility(View.GONE);
                } else {
                    mRlPlay.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_PLAY_VISIBLE, 3000);
                }
                break;
            case R.id.tvEmptyButton:
                // Retry button of the empty view; it repeats the same request onCreate made for
                // this course type.
                if (!TextUtils.isEmpty(course_type) && course_type.equals("public")) {
                    getPubCourseListData(mLesson_id);
                } else {
                    getCourseListData();
                }
                break;
        }
    }

    /**
     * 初始化播放
     */
    private void initPlay() {
        // The player is null only after onDestroy, and later callbacks may still reach this
        // method.
        if (null == mAliyunVodPlayer) {
            return;
        }
        // The previous source is stopped before the new one is prepared. mIsPrepare stays false
        // until onPrepared, so seek bar drags made in between are ignored.
        mAliyunVodPlayer.stop();
        mIsPrepare = false;
        mTvVideoName.setText(mPlayBean.name);
        // 实现AliyunLocalSource.AliyunLocalSourceBuilder类，传入视频的本地路径，得到AliyunLocalSource
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        alsb.setSource(mPlayBean.PlayURL);
        // Preparation is asynchronous; the resume seek happens in onPrepared, and with auto play
        // the first frame starts the tick.
        mAliyunVodPlayer.prepareAsync(alsb.build());
        mAliyunVodPlayer.setAutoPlay(true);
        // Resets the bar and both labels, so the old lesson's times do not show while the new one
        // loads.
        mSkbProgress.setProgress(0, 100);
        mTvPlayTime.setText("00:00");
        mTvTotalTime.setText("00:00");
        mAvi.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化播放视图
     */
    private void initSurfaceView() {
        // The display is attached again each time the surface is created, for example when the
        // activity returns to the foreground; size changes are passed on to the player, and
        // destruction is only logged.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                VcPlayerLog.d(TAG, " surfaceCreated = surfaceHolder = " + surfaceHolder);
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
     * Both stay 0 until getvideoSwitch succeeds. speed_switch 1 enables the forward-drag limit,
     * and suspend_switch 1 enables the pause every 600 seconds.
     */
    private int speed_switch, suspend_switch;//快进开关、暂停提示开关
    /**
     * Test extra from the intent; with speed_switch 1, the value "0" blocks forward drags.
     */
    private String mTest;


    /**
     * 设置播放器的监听器
     */
    private void setListenner() {
        mAliyunVodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.e("----", "---准备完成触发---");
                // Resumes a lesson from its saved schedule, in seconds. For example, schedule
                // "125" with total_duration "600" seeks to 125000 ms. A schedule equal to
                // total_duration, or one that is 0 or less, starts from the beginning.
                int schedule = DataConversionUtil.parseCourseInteger(mPlayBean.schedule);
                if (schedule > 0 && !TextUtils.isEmpty(mPlayBean.total_duration) && !mPlayBean.total_duration.equals(mPlayBean.schedule)) {
                    if (mAliyunVodPlayer != null) {
                        mAliyunVodPlayer.seekTo(schedule * 1000);
                    }
                }
                mIsPrepare = true;
            }
        });
        // The first frame hides the loading indicator, shows the pause icon and starts the
        // one-second tick chain.
        mAliyunVodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                Log.e("------", "---首帧显示触发---");
                mAvi.setVisibility(View.GONE);
                mImgPayer.setImageResource(R.drawable.smallstop_ic);
                mHandler.sendEmptyMessageDelayed(MSG_TYPE_GET_TIME, 1000);
            }
        });
        // Errors are only reported by a toast; the player state and indicator are left as they
        // are.
        mAliyunVodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int arg0, int arg1, String msg) {
                Log.e("------", "---出错---" + msg);
                ToastUtil.showShort(NetCoursePlayActivity.this, "视频播放错误:" + msg);
            }
        });

        // Setting mPlayP to mTotalP makes setPlayRecord take its finished branch (status 2,
        // loading dialog). When that request answers, dissmissDialog moves to the next lesson. The
        // list is then refreshed so the adapter shows the new states.
        mAliyunVodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                Log.e("-----", "---播放正常完成---");
                mImgPayer.setImageResource(R.drawable.smallbegin_ic);
                ToastUtil.showShort(NetCoursePlayActivity.this, "视频播放完成");
                mPlayP = mTotalP;
                setPlayRecord();
                if (!TextUtils.isEmpty(course_type) && course_type.equals("public")) {
                    ResPubCourseListData("");
                } else {
                    ResfData();
                }
            }
        });

        mAliyunVodPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                Log.e("-------", "----stop---");
            }
        });

        mAliyunVodPlayer.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                Log.e("-------", "--淸晰度切换成功---");
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
                Log.e("-------", "---淸晰度切换失败----");
            }
        });
        //循环播放开始的时候调用
        mAliyunVodPlayer.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {
                Log.e("-----", "-----循环播放开始--");
            }
        });

        mAliyunVodPlayer.setOnAutoPlayListener(new IAliyunVodPlayer.OnAutoPlayListener() {
            @Override
            public void onAutoPlayStarted() {
                Log.e("--------", "-----自動播放開始-----");
            }
        });

        // Sends one tick at once, which restarts the chain that drag handling cancelled, and
        // refreshes the labels to the position actually reached.
        mAliyunVodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                mAvi.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(MSG_TYPE_GET_TIME);
            }
        });

        // Shows the loading indicator while the player buffers and hides it when buffering ends;
        // load progress is ignored.
        mAliyunVodPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                mAvi.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadEnd() {
                mAvi.setVisibility(View.GONE);
            }

            @Override
            public void onLoadProgress(int i) {

            }
        });

        // Attaches the current holder directly as well, besides the attachment in surfaceCreated.
        mAliyunVodPlayer.setDisplay(mSurfaceView.getHolder());
    }

    /**
     * 当横竖屏切换时调用
     *
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The branch follows PlayerUtil.isPortrait. Portrait shows the list, clears
        // FLAG_FULLSCREEN and restores the bars. Landscape hides the list, sets FLAG_FULLSCREEN
        // and hides the navigation bar.
        if (PlayerUtil.isPortrait()) {
            mLlContent.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            // The order matters: showBottomUIMenu leaves only SYSTEM_UI_FLAG_FULLSCREEN, then on
            // API 23 and above setstatusbar replaces all flags with the light status bar flag, so
            // the status bar shows again.
            showBottomUIMenu();
            setstatusbar();
        } else {
            mLlContent.setVisibility(View.GONE);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            hideBottomUIMenu();
        }


    }

    /**
     * 隐藏底部导航栏
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();

            // On API 19 and above, the navigation and status bars are hidden, and the sticky
            // immersive flag lets a swipe show them for a moment without leaving this mode.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 显示底部导航栏
     */
    protected void showBottomUIMenu() {
        if (Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Replaces the hiding flags with the fullscreen flag alone, which brings back the
            // navigation bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void setstatusbar() {
        // From API 23 on, the status bar becomes white with dark icons. setSystemUiVisibility
        // replaces any other system UI flags that were set.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Activity 回调函数
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and marks it for restart in onResume, then saves the
        // current progress.
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.pause();
            mNeedStart = true;
        }
        setPlayRecord();
    }

    /**
     * Activity 回调函数
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts only if onPause paused it, not if the user paused it with the button.
        if (mAliyunVodPlayer != null && mNeedStart == true) {
            mAliyunVodPlayer.start();
            mNeedStart = false;
        }
    }

    /**
     * 进度计时、控制条隐藏及列表数据处理器
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_GET_TIME:
                    if (mAliyunVodPlayer != null) {
                        // The positions in milliseconds become whole seconds, e.g. 61500 ms gives
                        // 61. The same second values are used for the labels, the seek bar and the
                        // saved progress.
                        int curP = (int) (mAliyunVodPlayer.getCurrentPosition() / 1000);
                        int totalP = (int) (mAliyunVodPlayer.getDuration() / 1000);
                        mTotalP = totalP;
                        mPlayP = curP;
                        mTvPlayTime.setText(ParamsUtil.millsecondsToStr(curP * 1000));
                        mTvTotalTime.setText(ParamsUtil.millsecondsToStr(totalP * 1000));
                        mSkbProgress.setProgress(curP, totalP);
                        // Progress is saved when the second count is a multiple of 60 (0, 60, 120
                        // and so on) and still before the end. At 0 the report carries status 0
                        // for lessons that are not status 3.
                        if (curP % 60 == 0 && curP < totalP) {
                            setPlayRecord();
                        }
                        // For lessons not yet finished with suspend_switch 1, playback pauses at
                        // each 600-second mark (600, 1200 and so on) and a dialog that cannot be
                        // cancelled opens. showTipPos stops a second dialog and halts the tick.
                        if (mPlayBean.status != 2 && suspend_switch == 1 && curP % 600 == 0 && curP > 0) {
                            if (mAliyunVodPlayer != null) {
                                mAliyunVodPlayer.pause();

                            }
                            if (!showTipPos) {
                                showTipPos = true;
                                new AlertDialog.Builder(NetCoursePlayActivity.this, R.style.custom_dialog).
                                        setMessage("请点击确定继续观看").setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (mAliyunVodPlayer != null) {
                                            mAliyunVodPlayer.start();
                                        }
                                        showTipPos=false;
                                        // The tick resumes 3 seconds later. By then the position
                                        // has moved past the 600-second mark, so the same mark
                                        // does not pause playback again.
                                        mHandler.sendEmptyMessageDelayed(0, 3 * 1000);
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                            }

                        }
                        // The tick is re-posted only while the pause dialog is closed; the
                        // dialog's button starts it again.
                        if (!showTipPos) {
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                        }

                    }
                    break;
                case MSG_TYPE_PLAY_VISIBLE:
                    if (mRlPlay.getVisibility() == View.VISIBLE) {
                        mRlPlay.setVisibility(View.GONE);
                    }
                    break;
                case MSG_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    // The result is expected to be a List of NetCoursePlayBean; a null or empty
                    // list shows the no-data view.
                    mDatas = (List<NetCoursePlayBean>) msg.obj;
                    mAdapter.replaceAll(mDatas);
                    if (null != mDatas && mDatas.size() > 0) {
                        setDefaultEmpty(0);
                        // Selects the lesson whose id equals mLesson_id and starts it; the return
                        // leaves handleMessage at once. Without a match, or without a requested
                        // id, the first lesson plays.
                        if (!TextUtils.isEmpty(mLesson_id)) {
                            for (int i = 0; i < mDatas.size(); i++) {
                                NetCoursePlayBean netCoursePlayBean = mDatas.get(i);
                                if (mLesson_id.equals(netCoursePlayBean.lesson_id)) {
                                    mPlayBean = netCoursePlayBean;
                                    mAdapter.setPlayPos(i);
                                    initPlay();
                                    return;
                                }
                            }
                        }

                        mPlayBean = mDatas.get(0);
                        initPlay();
                    } else {
                        setDefaultEmpty(1);
                    }
                    break;
                case RSF_DATA_E:
                    mDatas = (List<NetCoursePlayBean>) msg.obj;
                    mAdapter.replaceAll(mDatas);
                    break;
                case RSF_DATA_PUB_E:
                    mDatas = (List<NetCoursePlayBean>) msg.obj;
                    mAdapter.replaceAll(mDatas);
                    break;
                // The exact error text picks the empty view: the no-network message gives state 2,
                // the service-failure message gives state 3 (load failed), and any other text
                // gives state 1. ResPubCourseListData errors also arrive here.
                case MSG_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    ToastUtil.showLong(NetCoursePlayActivity.this, error);
                    if ("网络连接失败，请检查网络".equals(error)) {
                        setDefaultEmpty(2);
                    } else if ("访问服务失败，请稍后重试".equals(error)) {
                        setDefaultEmpty(3);
                    } else {
                        setDefaultEmpty(1);
                    }
                    break;

            }
        }
    };
    /**
     * Set and cleared only by the play button; the button's resume branch needs it to be true.
     */
    private boolean mIsPaused = false;
    /**
     * True while the 600-second pause dialog is open; the tick checks it before re-posting itself.
     */
    private boolean showTipPos;

    /**
     * 进度条拖动响应
     */
    private boolean mNeedStart = false;
    /**
     * Only the release of a drag is handled. The position is positionWeight times the duration in
     * milliseconds, e.g. 0.25 × 600000 = 150000 ms, shown as 150 seconds. The drag is ignored
     * until the lesson is prepared and chosen.
     */
    HotspotSeekBar.OnSeekBarChangeListener mHotspotOnSeekBarChangeListener
            = new HotspotSeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(HotspotSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(HotspotSeekBar seekBar, float positionWeight) {
            if (mIsPrepare && mPlayBean != null) {
                int duration = (int) (positionWeight * mAliyunVodPlayer.getDuration());
                // Lessons with status 2 seek freely. Pending ticks and the auto-hide are
                // cancelled, the labels jump to the target at once, and the control bar is hidden.
                // onSeekComplete starts the tick again.
                if (mPlayBean.status == 2) {
                    mAliyunVodPlayer.seekTo(duration);
                    mAvi.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(MSG_TYPE_GET_TIME);
                    mHandler.removeMessages(MSG_TYPE_PLAY_VISIBLE);
                    if (mAliyunVodPlayer != null) {
                        int curP = (int) (duration / 1000);
                        int totalP = (int) (mAliyunVodPlayer.getDuration() / 1000);
                        mTvPlayTime.setText(ParamsUtil.millsecondsToStr(curP * 1000));
                        mTvTotalTime.setText(ParamsUtil.millsecondsToStr(totalP * 1000));
                        mSkbProgress.setProgress(curP, totalP);
                        mHandler.sendEmptyMessage(MSG_TYPE_PLAY_VISIBLE);
                    }
                } else if (speed_switch == 1) { //是否可以快进，开关打开
                    // When the target is at or after the current position and mTest is "0", the
                    // drag is refused with a toast. This branch does not move the bar back; the
                    // next tick sets it to the real position. Backward drags, and any drag when
                    // mTest is not "0", seek.
                    if (mAliyunVodPlayer.getCurrentPosition() <= duration && "0".equals(mTest)) {
                        Toast.makeText(getApplicationContext(), "首次学习不可以快进", Toast.LENGTH_LONG).show();
                    } else {
                        mAliyunVodPlayer.seekTo(duration);
                        mHandler.sendEmptyMessage(MSG_TYPE_PLAY_VISIBLE);
                    }
                } else {
                    // With speed_switch not 1, a lesson that is not finished seeks the same way as
                    // a finished one.
                    mAliyunVodPlayer.seekTo(duration);
                    mAvi.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(MSG_TYPE_GET_TIME);
                    mHandler.removeMessages(MSG_TYPE_PLAY_VISIBLE);
                    if (mAliyunVodPlayer != null) {
                        int curP = (int) (duration / 1000);
                        int totalP = (int) (mAliyunVodPlayer.getDuration() / 1000);
                        mTvPlayTime.setText(ParamsUtil.millsecondsToStr(curP * 1000));
                        mTvTotalTime.setText(ParamsUtil.millsecondsToStr(totalP * 1000));
                        mSkbProgress.setProgress(curP, totalP);
                        mHandler.sendEmptyMessage(MSG_TYPE_PLAY_VISIBLE);
                    }
                }
            }
        }

    };


    @Override
    public void onBackPressed() {
        // Same rule as the back button: close in portrait, otherwise return to portrait first.
        if (PlayerUtil.isPortrait()) {
            HNYXApplication.mCourseRefresh = true;
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * 获得视频播放和是否可以拖动
     */
    private void getvideoSwitch() {
        // Sends no parameters. Only a response with code 200 and a data object changes the
        // switches.
        Map<String, Object> map = new HashMap<>();
        HttpServiceBaseUtils httpServiceUtils = new HttpServiceBaseUtils(this);
        httpServiceUtils.getDataByServiceReturnJson(map, HttpUrlUtil.VIDEO_SWITCH, new CacheManager.SingleBeanResultObserver() {


            @Override
            public void result(Object json) {
                if (!TextUtils.isEmpty(json.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(json.toString());
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 200 && jsonObject.has("data")) {

                                String data = jsonObject.getString("data");
                                JSONObject jsonObjectData = new JSONObject(data);
                                // Public courses read the pub_ keys. A missing key throws inside
                                // the try, so a switch read before the throw keeps its new value,
                                // and the rest keep their earlier values.
                                if (!TextUtils.isEmpty(course_type) && course_type.equals("public")) {
                                    suspend_switch = jsonObjectData.getInt("pub_suspend_switch");
                                    speed_switch = jsonObjectData.getInt("pub_speed_switch");
                                } else {
                                    suspend_switch = jsonObjectData.getInt("suspend_switch");
                                    speed_switch = jsonObjectData.getInt("speed_switch");
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void errorNotNet(String error) {
                super.errorNotNet(error);
            }

            @Override
            public void errorLoad(String error) {
                super.errorLoad(error);
            }

        });
    }

    //续课
    private void ResPubCourseListData(String path) {
        // Refreshes the public lesson list without a loading dialog; onCompletion passes an empty
        // lesson_id. Success only replaces the adapter data, but an error shows the empty view
        // through MSG_DATA_E.
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", mCourseId);
        map.put("lesson_id", path);
        HttpServiceBaseUtils httpServiceUtils = new HttpServiceBaseUtils(this);
        httpServiceUtils.getDataByServiceNewReturnArray(map, HttpUrlUtil.URL_GET_PUB_COURSE_VIDEO_LIST, NetCoursePlayBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object o) {
                Message message = mHandler.obtainMessage(RSF_DATA_PUB_E);
                message.obj = o;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message message = mHandler.obtainMessage(MSG_DATA_E);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    //续课
    private void ResfData() {
        // Uses the same parameters as getCourseListData, including re=1 for repeats, but answers
        // through RSF_DATA_E, so the playing lesson is not changed. The overridden error methods
        // only call super, so a failure leaves the list as it was.
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", mCourseId);
        map.put("member_year", mYear);
        if (mRepeat) {
            map.put("re", 1);
        }
        HttpServiceBaseUtils httpServiceUtils = new HttpServiceBaseUtils(this);
        httpServiceUtils.getDataByServiceNewReturnArray(map, HttpUrlUtil.URL_GET_USER_LESSON, NetCoursePlayBean.class, new CacheManager.SingleBeanResultObserver() {


            @Override
            public void result(Object o) {
                Message message = mHandler.obtainMessage(RSF_DATA_E);
                message.obj = o;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorNotNet(String error) {
                super.errorNotNet(error);
            }

            @Override
            public void errorLoad(String error) {
                super.errorLoad(error);
            }
        }
        );
    }

    /**
     * 网络获取公共的数据
     */

    private void getPubCourseListData(String lesson_id) {
        // The loading dialog opened here is closed by the MSG_DATA_S or MSG_DATA_E handler; the
        // given lesson_id becomes the lesson that MSG_DATA_S looks for.
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", mCourseId);
        map.put("lesson_id", lesson_id);
        HttpServiceBaseUtils httpServiceUtils = new HttpServiceBaseUtils(this);
        httpServiceUtils.getDataByServiceNewReturnArray(map, HttpUrlUtil.URL_GET_PUB_COURSE_VIDEO_LIST, NetCoursePlayBean.class, new CacheManager.SingleBeanResultObserver() {


            @Override
            public void result(Object o) {
                Message message = mHandler.obtainMessage(MSG_DATA_S);
                message.obj = o;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String error) {
                super.error(error);
                Message message = mHandler.obtainMessage(MSG_DATA_E);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * 网络获取数据
     */
    private void getCourseListData() {
        // Member version of the list request. Both error kinds are sent on as MSG_DATA_E, so the
        // dialog closes and an empty view with a matching message appears.
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", mCourseId);
        map.put("member_year", mYear);
        if (mRepeat) {
            map.put("re", 1);
        }
        HttpServiceBaseUtils httpServiceUtils = new HttpServiceBaseUtils(this);
        httpServiceUtils.getDataByServiceNewReturnArray(map, HttpUrlUtil.URL_GET_USER_LESSON, NetCoursePlayBean.class, new CacheManager.SingleBeanResultObserver() {


            @Override
            public void result(Object o) {
                Message message = mHandler.obtainMessage(MSG_DATA_S);
                message.obj = o;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorNotNet(String error) {
                super.errorNotNet(error);
                Message message = mHandler.obtainMessage(MSG_DATA_E);
                message.obj = error;
                mHandler.sendMessage(message);
            }

            @Override
            public void errorLoad(String error) {
                super.errorLoad(error);
                Message message = mHandler.obtainMessage(MSG_DATA_E);
                message.obj = error;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 设置各种状态
     *
     * @param status 0显示数据 1显示没有数据  2显示无网络 其他显示加载失败
     */
    private void setDefaultEmpty(int status) {
        // Every state except 0 hides the list. State 1 offers no retry button; state 2 and any
        // other value show the retry button, which repeats the list request.
        if (status == 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLLEmpty.setVisibility(View.GONE);
        } else if (status == 1) {
            mRecyclerView.setVisibility(View.GONE);
            mLLEmpty.setVisibility(View.VISIBLE);
            mTvEmptyButton.setVisibility(View.GONE);
            mTvEmptyTip.setText("暂无评价");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_order);
        } else if (status == 2) {
            mRecyclerView.setVisibility(View.GONE);
            mLLEmpty.setVisibility(View.VISIBLE);
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("暂无网络");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_nonet);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mLLEmpty.setVisibility(View.VISIBLE);
            mTvEmptyButton.setVisibility(View.VISIBLE);
            mTvEmptyTip.setText("加载失败");
            mImgEmpty.setImageResource(R.mipmap.icon_empty_loaderr);
        }
    }

    private void setPlayRecord() {
        //课程已完成 则不设置
        if (mPlayBean != null && mPlayBean.status == 2) {
            return;
        }
        mStatus = 0;
        // Needs a known duration, so nothing is sent before the first tick, or for a lesson whose
        // duration reads as 0.
        if (null != mPlayBean && mTotalP > 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("lesson_id", mPlayBean.lesson_id);
            map.put("course_id", mPlayBean.course_id);
            map.put("schedule", mPlayP);
            map.put("total_duration", mTotalP);
            if (TextUtils.isEmpty(course_type)) {
                map.put("member_year", mYear);
            }
            // Lessons with status 3 stay 3 until the end is reached. Other lessons report 0 at
            // position 0, 1 in progress and 2 at the end. For example, 120 of 600 seconds sends 1,
            // and 600 of 600 sends 2. Sending 2 also opens a loading dialog and sets mStatus.
            if (mPlayBean.status == 3) {
                if (mPlayP <= 0) {
                    map.put("status", 3);
                } else if (mPlayP < mTotalP) {
                    map.put("status", 3);
                } else {
                    map.put("status", 2);
                    mStatus = 2;
                    mCustomDialogUtil.showDialog(this);
                }
            } else {
                if (mPlayP <= 0) {
                    map.put("status", 0);
                } else if (mPlayP < mTotalP) {
                    map.put("status", 1);
                } else {
                    map.put("status", 2);
                    mStatus = 2;
                    mCustomDialogUtil.showDialog(this);
                }
            }
            if (!TextUtils.isEmpty(mPlayBean.record_id)) {
                map.put("record_id", mPlayBean.record_id);
            }

            // Public courses save to the public record endpoint; others go to the member lesson
            // record endpoint, which also receives member_year.
            if (!TextUtils.isEmpty(course_type) && course_type.equals("public")) {
                HttpServiceBaseUtils httpServiceUtils = new HttpServiceBaseUtils(this);
                httpServiceUtils.getDataByServiceReturnJson(map, HttpUrlUtil.UTL_PUBCOURSE_SAVE_RECORD, new CacheManager.SingleBeanResultObserver() {


                    @Override
                    public void result(Object o) {
                        // Success and both failure kinds are handled the same: when the request
                        // marked the lesson finished, the dialog closes and playback moves on,
                        // even if the save failed.
                        if (mStatus == 2) {
                            dissmissDialog();
                        }
                    }

                    @Override
                    public void errorNotNet(String error) {
                        super.errorNotNet(error);
                        if (mStatus == 2) {
                            dissmissDialog();
                        }
                    }

                    @Override
                    public void errorLoad(String error) {
                        super.errorLoad(error);
                        if (mStatus == 2) {
                            dissmissDialog();
                        }
                    }
                });
            } else {
                HttpServiceBaseUtils httpServiceUtils = new HttpServiceBaseUtils(this);
                httpServiceUtils.getDataByServiceReturnJson(map, HttpUrlUtil.URL_EDIT_LESSON_RECORD, new CacheManager.SingleBeanResultObserver() {


                    @Override
                    public void result(Object o) {
                        if (mStatus == 2) {
                            dissmissDialog();
                        }
                    }

                    @Override
                    public void errorNotNet(String error) {
                        super.errorNotNet(error);
                        if (mStatus == 2) {
                            dissmissDialog();
                        }
                    }

                    @Override
                    public void errorLoad(String error) {
                        super.errorLoad(error);
                        if (mStatus == 2) {
                            dissmissDialog();
                        }
                    }
                });
            }

        }
    }

    private void dissmissDialog() {
        // Runs on the UI thread through the application helper, because it changes views and the
        // player from a network callback. getNastPlay supplies the lesson to play next; when it
        // returns null, only the dialog closes.
        HNYXApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCustomDialogUtil.dismissDialog();
                NetCoursePlayBean netCoursePlayBean = mAdapter.getNastPlay();
                if (null != netCoursePlayBean) {
                    mPlayBean = netCoursePlayBean;
                    initPlay();
                }

            }
        });
    }

    /**
     * Activity 回调函数
     */
    @Override
    protected void onDestroy() {
        // The player is stopped, released and set to null, so later callbacks that check for null
        // skip it.
        if (mAliyunVodPlayer != null) {
            mNeedStart = false;
            mAliyunVodPlayer.stop();
            mAliyunVodPlayer.release();
            mAliyunVodPlayer = null;
        }
        if (null != mHandler) {
            // Removing all messages ends the tick chain and the pending hides, so nothing runs
            // against released views.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCustomDialogUtil != null) {
            mCustomDialogUtil.dismissDialog();
        }
        super.onDestroy();
    }
}
