/*
 * Base for the screens here: onCreate sets context, registers with ActivityCollector, optionally
 * makes the status bar translucent, then calls initView, setListener and initData in that order,
 * and onDestroy unregisters the activity. The skip and skipForResult overloads that take keys all
 * build their Intent through buildIntent.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.torbetro.henanyaoxie.utils.ActivityCollector;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.io.Serializable;

/**
 * Activity 基类：onCreate 中依次调用 initView、setListener、initData，
 * 布局中 android:onClick="onClick" 的控件由子类的 onClick 处理；跳转方法与 BaseFragment 一致。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context context;

    /**
     * Evaluated per instance, so it holds the concrete subclass name, not BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityCollector.addActivity(this);
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KITKAT), hence the version check; either
        // hook returning true turns it on.
        if ((getDoBar() || isBarTrans()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 沉浸式状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // initView goes first because subclasses set their layout there, so setListener and
        // initData can reach the views.
        initView(savedInstanceState);
        setListener();
        initData();
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void setListener() {
    }

    protected void initData() {
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean getDoBar() {
        return false;
    }

    /**
     * 状态栏是否透明（内容延伸到状态栏下，标题栏需自行下移）
     */
    protected boolean isBarTrans() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    protected void showToast(String msg) {
        ToastUtil.showLong(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /**
     * 跳转界面
     *
     * @param cls             被跳转的类
     * @param isCloseActivity 是否关闭本页
     */
    protected void skip(Class<?> cls, boolean isCloseActivity) {
        Intent intent = new Intent(this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        if (isCloseActivity) {
            finish();
        }
    }

    protected void skip(String key, String value, Class<?> cls, boolean isCloseActivity) {
        skip(new String[]{key}, new Serializable[]{value}, cls, isCloseActivity);
    }

    protected void skip(String key, Serializable value, Class<?> cls, boolean isCloseActivity) {
        skip(new String[]{key}, new Serializable[]{value}, cls, isCloseActivity);
    }

    /**
     * The int is boxed to Integer, which is Serializable, so it goes through the same array path.
     */
    protected void skip(String key, int value, Class<?> cls, boolean isCloseActivity) {
        skip(new String[]{key}, new Serializable[]{value}, cls, isCloseActivity);
    }

    protected void skip(String[] key, Serializable[] value, Class<?> cls, boolean isCloseActivity) {
        startActivity(buildIntent(key, value, cls));
        if (isCloseActivity) {
            finish();
        }
    }

    protected void skipForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    protected void skipForResult(String key, Serializable value, Class<?> cls, int requestCode) {
        skipForResult(new String[]{key}, new Serializable[]{value}, cls, requestCode);
    }

    protected void skipForResult(String[] key, Serializable[] value, Class<?> cls, int requestCode) {
        startActivityForResult(buildIntent(key, value, cls), requestCode);
    }

    /**
     * Pairs key[i] with value[i], so value must be at least as long as key. Example: keys {"year",
     * ""} with values {"2020", "x"} add one extra, year=2020; the blank key and its value are
     * dropped.
     */
    private Intent buildIntent(String[] key, Serializable[] value, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // key 为空或 value 为 null 的不传
        for (int i = 0; i < key.length; i++) {
            if (!TextUtils.isEmpty(key[i]) && null != value[i]) {
                intent.putExtra(key[i], value[i]);
            }
        }
        return intent;
    }
}
