package com.obvizo.v2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.activities.InternalBrowserActivity;

import java.lang.ref.WeakReference;

public class IntentUtils {

    /**
     * Hands the URL to the app of the system that shows it.
     */
    public static void doActionView(Context context, String url) {
        // startActivity throws ActivityNotFoundException when no installed app handles the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the URL in the in-app browser, with the title in its navbar (null: the URL).
     */
    public static void openInternalBrowser(String title, String url, WeakReference<Activity> activityRef) {
        // The activity is held weakly; if it is already gone, nothing is started.
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.startActivity(new Intent(activity, InternalBrowserActivity.class).putExtra("url", url).putExtra("title", title));
        }
    }
}
