/*
 * Robolectric tests of the Twitter and Facebook list screens and their scroll-animated covers,
 * served by stubs.Backend. start builds HomeRootActivity on a section and returns the fragment in
 * its container; pull and release drive the pull-to-refresh layout with raw touches. The tests
 * check the first page, opening a tweet, refreshing on a pull, loading the next page at the list's
 * end, and how the cover's height, opacity and blur follow setAnimationScrollingList.
 */
package com.obvizo.v2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.activities.HomeRootActivity;
import com.obvizo.v2.activities.TweetDetailActivity;
import com.obvizo.v2.fragments.facebook.FacebookListCover;
import com.obvizo.v2.fragments.twitter.TwitterListPhoto;
import com.obvizo.v2.views.cells.FacebookListCoverPageInfosCell;
import com.obvizo.v2.views.cells.TwitterListPhotoCoverCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.Backend;
import stubs.RunApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SocialCoverTest {

    /** The section's fragment, started from the app's start. */
    @SuppressWarnings("unchecked")
    private static <T> T start(String section) throws Exception {
        Backend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", section);
        // The cast is unchecked: the caller's variable type picks T, so a section whose fragment
        // is of another type fails with ClassCastException at the assignment.
        return (T) Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Pulls the list down far past the refresh height. */
    private static void pull(View pullLayout) {
        // The touches are DOWN at y 10, then moves to y 60 and y 510, a 500-pixel drag in all.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 510}}) {
            pullLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
    }

    private static void release(View pullLayout) {
        // The tests wait for new items only after this ACTION_UP, which ends the drag.
        pullLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 0, 0));
    }

    @Test
    public void twitterShowsCoverAndTweetsOpensTheTappedTweet() throws Exception {
        final TwitterListPhoto f = start("twitter");
        RunApp.waitFor(() -> f.getmListTweets().size() == 5);
        List<String> texts = RunApp.texts(f.getView());
        // The counts string matches the cell's three-space joining of tweets, followers and
        // following.
        assertTrue(texts.contains("Example Con") && texts.contains("1520 tweets   8400 followers   120 following")
                && texts.contains("Tweet 1 about the market"));
        ViewGroup pullLayout = f.getView().findViewById(R.id.twitter_list_photo_pull_to_refresh);
        ListView list = (ListView) pullLayout.getChildAt(0);

        // Position 2 opens Tweet 2, so one row comes before the tweets.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent intent = shadowOf(f.getActivity()).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(TweetDetailActivity.class, intent).setup().get();
        assertTrue(RunApp.texts(detail.findViewById(android.R.id.content)).contains("Tweet 2 about the festival"));

        TwitterListPhotoCoverCell cover = f.getView().findViewById(R.id.twitter_list_photo_banner_first_cell);
        Object first = f.getmListTweets().get(0);
        pull(pullLayout);
        // While the list is pulled, the sharp cover carries an animation and the blur layer is
        // fully opaque.
        assertNotNull(cover.getBackgroundCover().getAnimation());
        assertEquals(1f, cover.getBackgroundCoverBlur().getAlpha(), 0f);
        release(pullLayout);
        // A refresh replaces the items, which shows as a new first object.
        RunApp.waitFor(() -> f.getmListTweets().get(0) != first);

        int height = cover.getLayoutParams().height;
        list.scrollListBy(40);
        assertEquals(height - 40, cover.getHeight());
        // Scrolling by 40 takes 40 off the cover's height, and the infos' opacity falls twice as
        // fast: for a height of 200 it is 1 - 80/200 = 0.6.
        assertEquals(1 - 80f / height, cover.getPersonalInfoContainer().getAlpha(), 0.001f);
        list.setSelection(list.getCount() - 1);
        // Reaching the last row loads the next page, taking 5 tweets to 8.
        RunApp.waitFor(() -> f.getmListTweets().size() == 8);
    }

    @Test
    public void facebookShowsCoverAndPostsRefreshesOnPullAndAppendsTheNextPage() throws Exception {
        final FacebookListCover f = start("facebook");
        RunApp.waitFor(() -> f.getmItemsList().size() == 5);
        List<String> texts = RunApp.texts(f.getView());
        assertTrue(texts.contains("Example Con") && texts.contains("Post 1: see you at the market"));
        ViewGroup pullLayout = f.getView().findViewById(R.id.facebook_list_new_photo_pull_to_refresh);
        ListView list = (ListView) pullLayout.getChildAt(0);
        FacebookListCoverPageInfosCell cover = f.getView().findViewById(R.id.facebook_list_new_photo_banner_first_cell);

        Object first = f.getmItemsList().get(0);
        pull(pullLayout);
        assertNotNull(cover.getBackgroundCover().getAnimation());
        assertEquals(1f, cover.getBackgroundCoverBlur().getAlpha(), 0f);
        release(pullLayout);
        // A Facebook refresh replaces the first page rather than adding to it, so the count stays
        // at 5.
        RunApp.waitFor(() -> f.getmItemsList().get(0) != first && f.getmItemsList().size() == 5);

        list.setSelection(list.getCount() - 1);
        // Reaching the last row appends the next page, taking 5 posts to 8.
        RunApp.waitFor(() -> f.getmItemsList().size() == 8);
    }

    /**
     * Scrolled its height away, the cover hides; its infos' opacity and its blur stay within 0 and
     * 1 however far the list goes either way.
     */
    @Test
    public void coverHiddenPastItsHeightAndOpacityWithinBounds() throws Exception {
        final TwitterListPhoto t = start("twitter");
        RunApp.waitFor(() -> t.getmPageInfos() != null);
        TwitterListPhotoCoverCell tc = t.getView().findViewById(R.id.twitter_list_photo_banner_first_cell);
        int th = tc.getLayoutParams().height;
        // A scroll of the cover's full height hides the cell.
        t.setAnimationScrollingList(th);
        assertEquals(View.INVISIBLE, tc.getVisibility());
        // At three quarters, the rate seen above gives the infos 1 - 2 × 3/4 = -0.5, which is held
        // at 0 with the blur at 1. A scroll of -20 would give more than 1, which is held at 1 with
        // the blur at 0.
        t.setAnimationScrollingList(th * 3 / 4);
        assertEquals(View.VISIBLE, tc.getVisibility());
        assertEquals(0f, tc.getPersonalInfoContainer().getAlpha(), 0f);
        assertEquals(1f, tc.getBackgroundCoverBlur().getAlpha(), 0f);
        t.setAnimationScrollingList(-20);
        assertEquals(1f, tc.getPersonalInfoContainer().getAlpha(), 0f);
        assertEquals(0f, tc.getBackgroundCoverBlur().getAlpha(), 0f);

        final FacebookListCover f = start("facebook");
        RunApp.waitFor(() -> f.getmPageInfos() != null);
        FacebookListCoverPageInfosCell fc = f.getView().findViewById(R.id.facebook_list_new_photo_banner_first_cell);
        int fh = fc.getLayoutParams().height;
        f.setAnimationScrollingList(fh);
        assertEquals(View.INVISIBLE, fc.getVisibility());
        f.setAnimationScrollingList(fh * 3 / 4);
        assertEquals(View.VISIBLE, fc.getVisibility());
        // The Facebook cover's height shrinks by the scroll, e.g. a height of 400 scrolled by 300
        // leaves 100.
        assertEquals(fh - fh * 3 / 4, fc.getLayoutParams().height);
        assertEquals(1f, fc.getBackgroundCoverBlur().getAlpha(), 0f);
        assertEquals(0f, fc.getInfoContainer().getAlpha(), 0f);
        f.setAnimationScrollingList(-20);
        assertEquals(0f, fc.getBackgroundCoverBlur().getAlpha(), 0f);
        assertEquals(1f, fc.getInfoContainer().getAlpha(), 0f);
    }
}
