/*
 * Lists a course's lessons and, when one is chosen, fetches that lesson's play info and passes its
 * first mp4 stream to a PlayerListener. Lessons arrive through setData or setTryData. The first
 * lesson loads at once if the views exist, or is deferred through mPendingLoad until
 * initViewsAndEvents. getPlayerVedio either requests lesson details from the server or, in try
 * mode, reuses the lesson held in mBean. Both paths end in mHandler, which dismisses the loading
 * dialog and then calls playVedio or shows an error toast; mPos tracks the current lesson for row
 * clicks and playNext.
 */
package com.torbetro.henanyaoxie.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.CourseScheduleListAdapter;
import com.torbetro.henanyaoxie.bean.CLessonBean;
import com.torbetro.henanyaoxie.bean.CourseScheduleBean;
import com.torbetro.henanyaoxie.bean.CourseTryBean;
import com.torbetro.henanyaoxie.bean.PlayInfoBean;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseScheduleFragment extends BaseFragment {

    /**
     * Message codes for mHandler: a loaded lesson (or a try-mode play) and a failed request.
     */
    private static final int MSG_TYPE_PLAY_DATA_S = 0;
    private static final int MSG_TYPE_PLAY_DATA_E = 1;


    RecyclerView mRecyclerView;


    private Unbinder mUnbinder;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private CustomDialogUtil mCustomDialogUtil;
    private List<CourseScheduleBean.LessonInfoBean> mData;
    private CourseScheduleListAdapter mAdapter;

    private PlayerListener mListener;
    /**
     * Index in mData of the lesson being played; row clicks and playNext both move it.
     */
    private int mPos = 0;
    /**
     * When true, no request is made and the lesson always comes from mBean.
     */
    private boolean mIsTry = false;
    private CourseTryBean mBean;
    /**
     * Set when data arrives before initViewsAndEvents has created the dialog helper, so the first
     * lesson's load is deferred.
     */
    private boolean mPendingLoad = false;

    public void setListener(PlayerListener listener) {
        mListener = listener;
    }

    public void setData(List<CourseScheduleBean.LessonInfoBean> data) {
        if (mAdapter != null) {
            mAdapter.update(data);
        }
        mData = data;
        // mCustomDialogUtil is created only in initViewsAndEvents, so a null value means the views
        // are not ready yet and getPlayerVedio could not show its dialog.
        mPendingLoad = mCustomDialogUtil == null;
        if (!mPendingLoad && mData != null && mData.size() > 0) {
            getPlayerVedio(mData.get(0));
        }
    }

    public void setTryData(CourseTryBean bean) {
        mBean = bean;
        // With no course in the bean, only mBean is stored and the list is left unchanged.
        if (bean.course != null) {
            setData(bean.course.lesson_list);
        }
    }

    public void setIsTry(boolean isTry) {
        mIsTry = isTry;
    }

    public void playNext() {
        // For example, with 3 lessons and mPos 1, lesson 2 loads and mPos becomes 2; at mPos 2 the
        // check 3 > 3 fails and nothing happens.
        if (mData != null && mData.size() > mPos + 1) {
            getPlayerVedio(mData.get(++mPos));
        }
    }

    @Override
    protected void lazyLoadGetData() {

    }

    @Override
    protected void initViewsAndEvents(View mContentView) {
        mUnbinder = ButterKnife.bind(this, mContentView);

        mHttpServiceBaseUtils = new HttpServiceBaseUtils(mContext);
        mCustomDialogUtil = new CustomDialogUtil();

        mAdapter = new CourseScheduleListAdapter(mData, mContext);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new CourseScheduleListAdapter.CoursePlayerLisener() {
            @Override
            public void clickPlayer(CourseScheduleBean.LessonInfoBean bean, int pos) {
                // Clicking the row already at mPos does nothing, so the current lesson is not
                // fetched again.
                if (mPos != pos) {
                    mPos = pos;
                    getPlayerVedio(bean);
                }
            }
        });
        // Runs the load that setData deferred.
        if (mPendingLoad) {
            mPendingLoad = false;
            if (mData != null && mData.size() > 0) {
                getPlayerVedio(mData.get(0));
            }
        }
    }

    private void getPlayerVedio(CourseScheduleBean.LessonInfoBean lessonInfoBean) {
        // In try mode the argument is ignored, and the handler plays mBean.lesson with no dialog
        // and no request.
        if (mIsTry) {
            mHandler.sendEmptyMessage(MSG_TYPE_PLAY_DATA_S);
        } else {
            mCustomDialogUtil.showDialog(mContext);
            Map<String, Object> params = new HashMap<>();
            params.put("course_id", lessonInfoBean.course_id);
            params.put("lesson_id", lessonInfoBean.lesson_id);
            // Both callbacks post to mHandler, so the result is handled on the thread whose Looper
            // the Handler was created with.
            mHttpServiceBaseUtils.getDataByServiceReturnObject(params, HttpUrlUtil.URL_GET_USER_LEESON_DETAILS, CourseScheduleBean.class, new CacheManager.SingleBeanResultObserver() {
                @Override
                public void result(Object data) {
                    Message msg = mHandler.obtainMessage(MSG_TYPE_PLAY_DATA_S);
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void error(String error) {
                    super.error(error);
                    Message msg = mHandler.obtainMessage(MSG_TYPE_PLAY_DATA_E);
                    msg.obj = error;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages so that no play or toast runs after the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_course_schedule;
    }

    /**
     * The no-argument Handler uses the Looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_PLAY_DATA_S:
                    // In try mode msg.obj is null, so bean stays null and the lesson comes from
                    // mBean.
                    CourseScheduleBean bean = null;
                    if (msg != null) {
                        mCustomDialogUtil.dismissDialog();
                        bean = (CourseScheduleBean) msg.obj;
                    }
                    CLessonBean lesson = null;
                    if (mIsTry) {
                        lesson = mBean.lesson;
                    } else if (bean != null) {
                        lesson = bean.lesson;
                    }
                    if (mListener != null) {
                        // Any null link in playinfo, PlayInfoList or PlayInfo, or an empty list,
                        // means nothing is played and no message is shown.
                        if (lesson != null && lesson.playinfo != null && lesson.playinfo.PlayInfoList != null) {
                            List<PlayInfoBean> palyInfos = lesson.playinfo.PlayInfoList.PlayInfo;
                            if (palyInfos != null && palyInfos.size() > 0) {
                                // play the first mp4 stream
                                for (int i = 0; i < palyInfos.size(); i++) {
                                    String url = palyInfos.get(i).Format;
                                    // Only the exact format "mp4" matches; other formats are
                                    // skipped, and if none match nothing is played.
                                    if (!TextUtils.isEmpty(url) && url.equals("mp4")) {
                                        mListener.playVedio(palyInfos.get(i), lesson);
                                        // Return leaves handleMessage as soon as the first mp4 is
                                        // handed over, so at most one stream is played per
                                        // message.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case MSG_TYPE_PLAY_DATA_E:
                    // Shows the server's error text with an error icon for 2000 ms.
                    mCustomDialogUtil.dismissDialog();
                    String error = (String) msg.obj;
                    ToastUtil.showToast(mContext, error, R.mipmap.cuo, 2000L);
                    break;
            }
        }
    };

    public interface PlayerListener {
        void playVedio(PlayInfoBean bean, CLessonBean lessonBean);
    }
}
