/*
 * Each static getter returns one UI string, looked up in the Android string resources through the
 * Resources object returned by GBApplication.getAppResources(), so callers need no Context of
 * their own. The getters hold no state: every call repeats the lookup, and all of them go through
 * the same private helper, so a new string needs only a resource entry and a getter that passes
 * its id to that helper.
 */
package com.obvizo.v2.data;

import com.obvizo.examplecon.R;
import com.obvizo.v2.GBApplication;

/**
 * The words of the UI, from res/values/strings.xml.
 */
public class Languages {

    /**
     * Resources.getString resolves the id against the current configuration, so a localized
     * strings file, when present, wins over the default one; an id with no string resource throws
     * Resources.NotFoundException.
     */
    private static String get(int id) {
        return GBApplication.getAppResources().getString(id);
    }

    public static String getYourMessage() {
        return get(R.string.your_message);
    }

    public static String getEnvoyer() {
        return get(R.string.envoyer);
    }

    public static String getSendAgain() {
        return get(R.string.send_again);
    }

    public static String getYes() {
        return get(R.string.yes);
    }

    public static String getNo() {
        return get(R.string.no);
    }

    public static String getPushNotifications() {
        return get(R.string.push_notifications);
    }

    public static String getMyMessages() {
        return get(R.string.my_messages);
    }

    public static String getNoMessageYet() {
        return get(R.string.no_message_yet);
    }

    public static String getComposeNow() {
        return get(R.string.compose_now);
    }

    public static String getNewMessage() {
        return get(R.string.new_message);
    }

    public static String getSending() {
        return get(R.string.sending);
    }

    public static String getNotSent() {
        return get(R.string.not_sent);
    }

    public static String getDelete() {
        return get(R.string.delete);
    }

    public static String getMarkAsRead() {
        return get(R.string.mark_as_read);
    }

    public static String getBlock() {
        return get(R.string.block);
    }

    public static String getBlocked() {
        return get(R.string.blocked);
    }

    public static String getErrorTitle() {
        return get(R.string.error_title);
    }

    public static String getGoneFishing() {
        return get(R.string.gone_fishing);
    }

    public static String getBack() {
        return get(R.string.back);
    }

    public static String getSettings() {
        return get(R.string.settings);
    }

    public static String getSearch() {
        return get(R.string.search);
    }

    public static String getPullToRefresh() {
        return get(R.string.pull_to_refresh);
    }

    public static String getReleaseToRefresh() {
        return get(R.string.release_to_refresh);
    }

    public static String getLoading() {
        return get(R.string.loading);
    }

    // twitter and facebook

    public static String getTweets() {
        return get(R.string.tweets);
    }

    public static String getFollowers() {
        return get(R.string.followers);
    }

    public static String getFollowing() {
        return get(R.string.following);
    }

    public static String getLikes() {
        return get(R.string.likes);
    }
}
