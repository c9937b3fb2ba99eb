/*
 * Hosts four bottom tabs, keeping one fragment per tab inside R.id.content and switching by hiding
 * every fragment and then showing or adding the chosen one in a single transaction.
 * setTabSelection drives each switch: it resets all tab icons and labels to the unselected look
 * and hides the existing fragments. A per-tab method then creates its fragment lazily, highlights
 * its tab, adds or shows the fragment under the tag "page"+index and sets the status bar style.
 * Those tags let initView find the same fragment instances again after the activity is recreated.
 * The activity also shows an update badge from the update check and a stored last-click time,
 * opens login when started with login=1, and exits on a second back press within two seconds.
 */
package com.torbetro.henanyaoxie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.activity.BaseActivity;
import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.fragment.CourseFragment;
import com.torbetro.henanyaoxie.fragment.HomepageFragment;
import com.torbetro.henanyaoxie.fragment.JobFragment;
import com.torbetro.henanyaoxie.fragment.MineFragment;
import com.torbetro.henanyaoxie.utils.ActivityCollector;
import com.torbetro.henanyaoxie.utils.LoginHandleUtils;
import com.torbetro.henanyaoxie.utils.SPUtil;
import com.torbetro.henanyaoxie.utils.StatusBarUtil;
import com.torbetro.henanyaoxie.utils.TimeUtils;
import com.torbetro.henanyaoxie.utils.updateapp.DownloadApkTask;
import com.torbetro.henanyaoxie.utils.updateapp.UpdateHelper;
import com.torbetro.henanyaoxie.utils.updateapp.UpdateInfoBean;

public class MainActivity extends BaseActivity {

    @BindView(R.id.imgHomepage)
    ImageView mImgHomepage;
    @BindView(R.id.tvHomepage)
    TextView mTvHomepage;
    @BindView(R.id.imgCourse)
    ImageView mImgCourse;
    @BindView(R.id.tvCourse)
    TextView mTvCourse;
    @BindView(R.id.imgJob)
    ImageView mImgJob;
    @BindView(R.id.tvJob)
    TextView mTvJob;
    @BindView(R.id.imgMine)
    ImageView mImgMine;
    @BindView(R.id.tvMine)
    TextView mTvMine;
    @BindView(R.id.imgUpdate)
    ImageView mImgUpdate;
    /**
     * One instance per tab, created the first time that tab is shown or recovered by tag after
     * recreation; null means the tab has not been shown yet.
     */
    private CourseFragment mCourseFragment;
    private JobFragment mJobFragment;
    private MineFragment mMineFragment;
    private HomepageFragment mHomepageFragment;
    /**
     * Index of the tab last passed to setTabSelection (0 home, 1 course, 2 job, 3 mine); onClick
     * compares against it to avoid reselecting the current tab.
     */
    private int mCurrentIndex = 0;
    private FragmentManager fragmentManager;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the added fragments, so they
        // are looked up by the tags set in hideOrShowFragment; without this, new instances would
        // be added alongside the restored ones.
        if (null != savedInstanceState) {
            mHomepageFragment = (HomepageFragment) fragmentManager.findFragmentByTag("page0");
            mCourseFragment = (CourseFragment) fragmentManager.findFragmentByTag("page1");
            mJobFragment = (JobFragment) fragmentManager.findFragmentByTag("page2");
            mMineFragment = (MineFragment) fragmentManager.findFragmentByTag("page3");
        }
        // An extra login of 1 opens LoginActivity through skip about 100 ms later; any other
        // value, or a missing extra (default 0), does nothing.
        int login = getIntent().getIntExtra("login", 0);
        if (login == 1) {
            HNYXApplication.postDelay(new Runnable() {
                @Override
                public void run() {
                    skip(LoginActivity.class, false);
                }
            }, 100);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        setTabSelection(0);
        UpdateHelper.getHelper().tryUpdateApk(this, new UpdateHelper.OnRequestVersionResultListener() {
            @Override
            public void onRequestResult(UpdateInfoBean bean, boolean showDialog) {
                if (mImgUpdate != null) {
                    // The badge shows only when the check asks for a dialog and
                    // TimeUtils.isThreeDaysAfter accepts the stored last_click_update time;
                    // otherwise it is hidden and that stored time is reset to now.
                    if (showDialog && TimeUtils.isThreeDaysAfter(SPUtil.getShareLongData("last_click_update"), 3)) {
                        mImgUpdate.setVisibility(View.VISIBLE);
                    } else {
                        mImgUpdate.setVisibility(View.GONE);
                        SPUtil.setShareLongData("last_click_update", System.currentTimeMillis());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llHomePage:
                if (mCurrentIndex != 0) {
                    setTabSelection(0);
                }
                break;
            case R.id.llCourse:
                // The course tab opens only when LoginHandleUtils.isLogin returns true; the other
                // three tabs need no login check.
                if (LoginHandleUtils.isLogin(this)) {
                    if (mCurrentIndex != 1) {
                        setTabSelection(1);
                    }
                }
                break;
            case R.id.llJob:
                if (mCurrentIndex != 2) {
                    setTabSelection(2);
                }
                break;
            case R.id.llMine:
                if (mCurrentIndex != 3) {
                    setTabSelection(3);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mImgUpdate != null) {
            // Recomputes the badge on each resume from the stored version_is_update flag and
            // last_click_update time, without writing the time as the callback in initData does.
            if (SPUtil.getShareBooleanData("version_is_update")
                    && TimeUtils.isThreeDaysAfter(SPUtil.getShareLongData("last_click_update"), 3)) {
                mImgUpdate.setVisibility(View.VISIBLE);
            } else {
                mImgUpdate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示首页，以此类推。
     */
    public void setTabSelection(int index) {
        // An index outside 0 to 3 still updates this field, clears every tab and hides all
        // fragments, but shows none, because showTab has no default case.
        mCurrentIndex = index;
        // 清除掉所有的选中状态。
        clearSelection();
        // 定义一个Fragment事务，用于执行具体的fragment替换操作
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //先隐藏所有的fragment
        hideFragments(transaction);
        //最终显示选择的这个Fragment
        showTab(transaction, index);
        // commit schedules the hide, add and show steps to run together on the main thread later,
        // so the visible fragment changes after this method returns.
        transaction.commit();
    }

    private void showTab(FragmentTransaction transaction, int index) {
        switch (index) {
            case 0:
                showTab0(transaction, index);
                break;
            case 1:
                showTab1(transaction, index);
                break;
            case 2:
                showTab2(transaction, index);
                break;
            case 3:
                showTab3(transaction, index);
                break;
        }
    }

    private void showTab3(FragmentTransaction transaction, int index) {
        if (mMineFragment == null) {
            mMineFragment = new MineFragment();
        }
        // The callback lets this fragment switch tabs by index through setTabSelection; it is set
        // on every switch so a fragment restored after recreation gets it too.
        mMineFragment.setListener(new MainCallback() {
            @Override
            public void toPosition(int position) {
                setTabSelection(position);
            }
        });
        mTvMine.setTextColor(getResources().getColor(R.color.tab_select));
        mImgMine.setImageResource(R.mipmap.icon_persion_s);
        hideOrShowFragment(transaction, mMineFragment, index);
        // The mine tab uses a transparent status bar, while the other three tabs switch the bar to
        // light mode.
        StatusBarUtil.transparencyBar(this);
    }

    private void showTab2(FragmentTransaction transaction, int index) {
        if (mJobFragment == null) {
            mJobFragment = new JobFragment();
        }
        mTvJob.setTextColor(getResources().getColor(R.color.tab_select));
        mImgJob.setImageResource(R.mipmap.icon_job_s);
        hideOrShowFragment(transaction, mJobFragment, index);
        StatusBarUtil.setStatusBarLightMode(this);
    }

    private void showTab1(FragmentTransaction transaction, int index) {
        if (mCourseFragment == null) {
            mCourseFragment = new CourseFragment();
        }
        // The course fragment is refreshed on every switch to this tab, but only when
        // HNYXApplication.mYear is non-empty.
        if (!TextUtils.isEmpty(HNYXApplication.mYear))
            mCourseFragment.refresh();
        mTvCourse.setTextColor(getResources().getColor(R.color.tab_select));
        mImgCourse.setImageResource(R.mipmap.icon_course_s);
        hideOrShowFragment(transaction, mCourseFragment, index);
        StatusBarUtil.setStatusBarLightMode(this);
    }

    private void showTab0(FragmentTransaction transaction, int index) {
        if (mHomepageFragment == null) {
            mHomepageFragment = new HomepageFragment();
        }
        // Same tab-switching callback as the mine tab, set again on each display.
        mHomepageFragment.setListener(new MainCallback() {
            @Override
            public void toPosition(int position) {
                setTabSelection(position);
            }
        });
        mTvHomepage.setTextColor(getResources().getColor(R.color.tab_select));
        mImgHomepage.setImageResource(R.mipmap.icon_homepage_s);
        hideOrShowFragment(transaction, mHomepageFragment, index);
        StatusBarUtil.setStatusBarLightMode(this);
    }

    /**
     * 隐藏所有的Fragment，避免fragment混乱。
     *
     * @param transaction 用于对Fragment进行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {

        // Only fragments that exist are hidden; a null one has never been added, so there is
        // nothing to hide.
        if (mHomepageFragment != null) {
            transaction.hide(mHomepageFragment);
        }
        if (mCourseFragment != null) {
            transaction.hide(mCourseFragment);
        }
        if (mJobFragment != null) {
            transaction.hide(mJobFragment);
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment);
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        // The show methods highlight only the chosen tab afterwards, so all four icon and label
        // pairs must be reset here first.
        mTvHomepage.setTextColor(getResources().getColor(R.color.tab_unselect));
        mImgHomepage.setImageResource(R.mipmap.icon_homepage);
        mTvCourse.setTextColor(getResources().getColor(R.color.tab_unselect));
        mImgCourse.setImageResource(R.mipmap.icon_course);
        mTvJob.setTextColor(getResources().getColor(R.color.tab_unselect));
        mImgJob.setImageResource(R.mipmap.icon_job);
        mTvMine.setTextColor(getResources().getColor(R.color.tab_unselect));
        mImgMine.setImageResource(R.mipmap.icon_persion);

    }

    /**
     * 未添加的fragment先添加（以"page"+下标为tag），已添加的直接显示。
     */
    private void hideOrShowFragment(FragmentTransaction transaction, Fragment fragment, int index) {
        // Adding a fragment that is already in the manager throws, so only its first display adds
        // it, using the same tag that initView looks up.
        if (!fragment.isAdded()) {
            transaction.add(R.id.content, fragment, "page" + index);
        } else {
            transaction.show(fragment);
        }
    }

    @Override
    protected boolean getDoBar() {
        return true;
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at time t shows the hint and stores t; a second press at t+1500 ms
            // is within 2000 ms, so ActivityCollector.finishAll runs and the process exits, while
            // a press at t+2500 ms only shows the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                ActivityCollector.finishAll();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 999 triggers DownloadApkTask.autoInstall regardless of the result code.
        if (requestCode == 999) {
            DownloadApkTask.autoInstall(this);
        }
    }

    /**
     * Lets the home and mine fragments ask this activity to switch to another tab by index.
     */
    public interface MainCallback {
        void toPosition(int position);
    }
}
