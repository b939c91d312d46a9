/*
 * Looks up layout and view ids by resource name in the context's own package. getIdentifier
 * returns 0 when nothing matches.
 */
package com.dalvilix.utils;

import android.content.Context;

public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
