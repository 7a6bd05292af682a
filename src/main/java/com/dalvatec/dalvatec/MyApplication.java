package com.dalvatec.dalvatec;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for classes that have none of their own, such as
 * VolleySingleton. Fresco is initialised by the screens, not here.
 */
public class MyApplication extends Application {

    static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or service is created, so those can rely
        // on the context being set.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
