/*
 * Keeps the running Application in a static field so code without a Context can reach it and its
 * resources. It also says whether this is a sandbox build and gives the matching preferences
 * prefix. Every static getter here reads sInstance, so none of them works before onCreate has run.
 */
package com.obvizo.v2;

import android.app.Application;
import android.content.res.Resources;

import com.obvizo.v2.data.Settings;

public class GBApplication extends Application {

    private static GBApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else can call getInstance or getAppResources, which would otherwise
        // hit a null instance.
        sInstance = this;
    }

    public static GBApplication getInstance() {
        return sInstance;
    }

    public static Resources getAppResources() {
        return sInstance.getResources();
    }

    /**
     * Sandbox builds keep their preferences apart from the store build's.
     */
    public static String getSandboxDirPrefix() {
        // Yields "sandbox_" in a sandbox build and an empty prefix otherwise.
        return isSandboxApp() ? "sandbox_" : "";
    }

    public static boolean isSandboxApp() {
        return Settings.isSandbox();
    }
}
