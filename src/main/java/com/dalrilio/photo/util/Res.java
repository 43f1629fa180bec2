package com.dalrilio.photo.util;

import android.content.Context;

/**
 * Finds the app's resources by name, e.g. the chat row layouts "list_say_me_item" and
 * "list_say_he_item" that chat messages name. init must run first (TopActivity does).
 */
public class Res {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static int getLayoutID(String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
