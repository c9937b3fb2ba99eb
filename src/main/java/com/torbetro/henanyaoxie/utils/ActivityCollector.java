/*
 * Tracks live activities in one static list in the order they were added, and closes them by exact
 * class or all at once. close removes an activity from the list before finishing it, so every bulk
 * method loops over a copy of the list. Activities not closed here stay listed until
 * removeActivity is called for them.
 */
package com.torbetro.henanyaoxie.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理：BaseActivity 创建时 addActivity，销毁时 removeActivity，按打开顺序保存
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    /**
     * 添加Activity，同一个实例只记一次
     */
    public static void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 移除Activity
     */
    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭指定类的全部Activity
     */
    public static void finish(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class match: subclasses of cls are not closed.
            if (activity.getClass() == cls) {
                close(activity);
            }
        }
    }

    /**
     * 关闭指定类的Activity，但最上面（最后打开的，一般就是调用者）的那个除外，调用者随后自己 finish()
     */
    public static void finishExcept(Class<?> cls) {
        // Top is the last-added entry; on an empty list it is null, so every matching activity is
        // closed.
        Activity top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls && activity != top) {
                close(activity);
            }
        }
    }

    /**
     * 关闭除指定类以外的全部Activity
     */
    public static void finishOther(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != cls) {
                close(activity);
            }
        }
    }

    /**
     * 关闭全部Activity
     */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            close(activity);
        }
        activities.clear();
    }

    private static void close(Activity activity) {
        activities.remove(activity);
        // Skips finish() on an activity already finishing, so a second call on it has no further
        // effect.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
