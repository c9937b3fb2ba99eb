/*
 * Base for the app's fragments: it inflates the layout a subclass names, hands the view to the
 * subclass and runs two data-loading hooks. On attach it stores the context and the activity's
 * fragment manager, onCreate keeps an inflater, and onViewCreated reads the arguments, records
 * screen metrics and calls initViewsAndEvents, in that order. Lazy loading needs both
 * onActivityCreated and a true user-visible hint, in either order, and fetches the first data only
 * once. Separately, onResume calls onLazyLoad each time the fragment is shown. The other helpers
 * find views, start activities with extras and hide the soft keyboard.
 */
package com.torbetro.henanyaoxie.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {

    /**
     * Static, so every instance shares it and it holds the simple class name of whichever subclass
     * most recently ran onCreate.
     */
    protected static String TAG_LOG;
    // fragment由于 管理类的关系是activity可以直接拿到 fragmentManager
    protected FragmentManager mFragmentManager;
    /**
     * Screen size in pixels and the density stay zero until onViewCreated fills them from the
     * activity's display metrics.
     */
    protected int mScreenWidth = 0;
    protected int mScreenHeight = 0;
    protected float mScreenDensity = 0;
    /**
     * Set in onAttach; the skip helpers use it, and $ casts it to Activity.
     */
    protected Context mContext = null;
    protected LayoutInflater mInflater;
    /**
     * Cleared after lazyLoadGetData has run once, so later prepared-and-visible calls reach only
     * lazyLoadGetDataMore, with false.
     */
    private boolean isFirst = true;//第一次加载
    /**
     * 标志位，标志Fragment是否可见
     */
    protected boolean isVisible;

    /**
     * 标志位，标志已经初始化完成。
     */
    private boolean isPrepared;

    /**
     * Both attach overloads set the same two fields, so they are filled whichever one the platform
     * calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inflateView uses this inflater, so that helper works only after onCreate.
        mInflater = this.getLayoutInflater(savedInstanceState);
        TAG_LOG = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getContentViewLayoutID();
        // A layout id of 0 falls back to the base Fragment behaviour; any other id is inflated
        // without attaching it to the container.
        return 0 != layoutId ? inflater.inflate(layoutId, null) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 刚进来要取得数据
        this.initFromArguments(getArguments());
        // Metrics are read after initFromArguments and before initViewsAndEvents, so subclasses
        // can use both the arguments and the screen size while setting up views.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        BaseFragment.this.mScreenDensity = metric.density;
        BaseFragment.this.mScreenHeight = metric.heightPixels;
        BaseFragment.this.mScreenWidth = metric.widthPixels;
        BaseFragment.this.initViewsAndEvents(view);
    }

    /**
     * 未隐藏时调用 onLazyLoad。用下面的 autoRefresh为false禁止刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        // doOnResume runs on every resume, even while the fragment is hidden or autoRefresh is
        // off.
        doOnResume();
        if (!isHidden() && autoRefresh()) {
            onLazyLoad();
        }

    }

    //    是否自动刷新
    protected boolean autoRefresh() {
        // With true, onLazyLoad runs on each resume while the fragment is not hidden.
        return true;
    }

    protected void doOnResume() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // lazyLoad still waits for onActivityCreated, so a hint that arrives early only sets
        // isVisible.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;

        }
    }

    /**
     * 初始化完成且可见时才加载数据，lazyLoadGetData 只在第一次执行
     */
    private void lazyLoad() {
        // If either flag is false the call does nothing; the later of setUserVisibleHint(true) and
        // onActivityCreated is what starts loading.
        if (!isPrepared || !isVisible) {
            return;
        }


        // The hook gets isFirst before it is cleared: on the first load it sees true and runs
        // before lazyLoadGetData; on a later visible hint it sees false and the method returns
        // next.
        lazyLoadGetDataMore(isFirst);
        if (!isFirst) {
            return;
        }
        lazyLoadGetData();

        isFirst = false;
    }

    /**
     * 延迟到视图可见时再加载数据
     */
    protected void lazyLoadGetDataMore(boolean isFirst) {

    }

    /**
     * 延迟到视图可见时再加载数据
     */
    protected abstract void lazyLoadGetData();


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the base Fragment's private child-manager field by reflection after
            // detaching; if that field is absent or inaccessible, the checked exception is
            // rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the prepared flag before trying the load, so a fragment whose hint is already true
        // loads here.
        isPrepared = true;
        lazyLoad();
    }


    protected FragmentManager getSupportFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    /**
     * 绑定xml的控件
     *
     * @param id 控件ID
     */
    protected <T extends View> T $(int id) {
        // Searches the host activity's window, not this fragment's view; because the cast is
        // unchecked, a type mismatch shows up as a ClassCastException at the caller's assignment.
        return (T) (((Activity) mContext).findViewById(id));
    }

    protected <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    protected void readyGo(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        // A null bundle just starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected <T extends View> T inflateView(int layout) {
        return (T) mInflater.inflate(layout, null);
    }

    /**
     * 获取布局文件ID
     *
     * @return 布局文件ID
     */
    protected abstract int getContentViewLayoutID();

    protected abstract void initViewsAndEvents(View view);


    protected void initFromArguments(Bundle arguments) {

    }

    /**
     * 跳转界面
     *
     * @param cls              被跳转的类
     * @param key              携带数据的key
     * @param value            携带数据的value
     * @param isCloseActivity  是否关闭本页
     */
    protected void skip(String key, String value, Class<?> cls, boolean isCloseActivity) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        // An empty or null key starts the activity with no extra; otherwise the value is attached
        // as given.
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra(key, value);
        }
        startActivity(intent);
        if (isCloseActivity) {
            getActivity().finish();
        }
    }

    protected void skip(String key, Serializable value, Class<?> cls, boolean isCloseActivity) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra(key, value);
        }
        startActivity(intent);
        if (isCloseActivity) {
            getActivity().finish();
        }
    }

    protected void skip(String key, int value, Class<?> cls, boolean isCloseActivity) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra(key, value);
        }
        startActivity(intent);
        if (isCloseActivity) {
            getActivity().finish();
        }
    }

    protected void skip(String[] key, Serializable[] value, Class<?> cls, boolean isCloseActivity) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        // Pairs are matched by index over key's length, so value must be at least as long; a pair
        // with an empty key or a null value is skipped, so two keys whose second is empty carry
        // only the first pair.
        for (int i = 0; i < key.length; i++) {
            String k = key[i];
            Serializable v = value[i];
            if (!TextUtils.isEmpty(k) && null != v) {
                intent.putExtra(k, v);
            }
        }
        startActivity(intent);
        if (isCloseActivity) {
            getActivity().finish();
        }
    }
    protected void skipForResult(String[] key, Serializable[] value, Class<?> cls, boolean isCloseActivity,int requestCode) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        for (int i = 0; i < key.length; i++) {
            String k = key[i];
            Serializable v = value[i];
            if (!TextUtils.isEmpty(k) && null != v) {
                intent.putExtra(k, v);
            }
        }
        startActivityForResult(intent,requestCode);
        if (isCloseActivity) {
            getActivity().finish();
        }
    }


    protected void skip(Class<?> cls, boolean isCloseActivity) {
        Intent intent = new Intent(mContext, cls);
        // setFlags replaces any earlier flags with CLEAR_TOP, so if cls is already in the task,
        // the activities above it are closed.
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        if (isCloseActivity) {
            getActivity().finish();
        }
    }

    protected void skipForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(mContext, cls);
        startActivityForResult(intent, requestCode);
    }

    protected void hideInputManager(Context ctx) {
        try {
            // Needs ctx to be an Activity with a focused view; a wrong context, no focus or a null
            // service all end in the catch, which logs and returns without hiding anything.
            InputMethodManager imm = (InputMethodManager) ctx
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    ((Activity) ctx).getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("BaseFragmentByCZ", "hideInputManager Catch error,skip it!", e);
        }
    }

    public <T extends View> T findViewById(View v, int id) {
        // Same lookup as $(View, int): it searches only inside v and casts without a check.
        return (T) v.findViewById(id);
    }

    /**
     * 每次 onResume 时，若未隐藏且 autoRefresh 为 true 则执行
     */
    protected void onLazyLoad() {

    }
}
