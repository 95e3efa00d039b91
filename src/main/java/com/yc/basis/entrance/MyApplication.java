package com.yc.basis.entrance;

import android.app.Application;
import android.content.Context;

/**
 * Base Application: keeps the application context for code that has no other context at hand.
 */
public class MyApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
