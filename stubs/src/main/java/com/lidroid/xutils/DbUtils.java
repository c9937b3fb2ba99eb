// Stand-in for xUtils' DbUtils: the app only creates it and keeps it, so it is a plain holder.
package com.lidroid.xutils;

import android.content.Context;

public class DbUtils {

    private final Context context;

    private DbUtils(Context context) {
        this.context = context;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context);
    }
}
