/*
 * Stores the application instance and its context in static fields on creation, so getAppContext
 * can serve code that has no Context.
 */
package com.telbeza.rbkube;

import android.app.Application;
import android.content.Context;

public class RBKube extends Application {

    private static RBKube instance;
    private static Context context;

    public static Context getAppContext() {
        return RBKube.context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RBKube.instance = this;
        RBKube.context = getApplicationContext();
    }
}
