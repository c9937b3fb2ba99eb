/*
 * Stores string arguments on a fragment and reads them back.
 */
package com.torbetro.henanyaoxie.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment参数存取
 */
public class FragmentUtil {

    /**
     * 按 key, value, key, value... 成对放入参数
     */
    public static void putString(Fragment fragment, String... keyValues) {
        // Reuses the existing arguments, so earlier keys are kept and equal keys are overwritten.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Reads the values in pairs; an odd trailing key is ignored, so ("a", "1", "b") stores
        // only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        fragment.setArguments(bundle);
    }

    /**
     * 取参数，没有时返回null
     */
    public static String getString(Fragment fragment, String key) {
        Bundle bundle = fragment.getArguments();
        return bundle == null ? null : bundle.getString(key);
    }
}
