/*
 * Forwards the application's attach, configuration-change and create callbacks to the GrAPI
 * singleton after calling each superclass method, and keeps a static reference for getApplication.
 */
package com.valrano.mobile.lyzzb;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.solsavio.mobile.GrAPI;

public class GRApplication extends Application {
    private static Application instance;
    public static Application getApplication(){
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GrAPI.getInstance().grOnAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GrAPI.getInstance().grOnAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GrAPI.getInstance().grOnAppCreate(this);
        // Set only after grOnAppCreate returns, so getApplication yields null before and during
        // that call.
        instance=this;
    }
}
