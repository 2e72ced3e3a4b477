/*
 * Drives the article section screens end to end under Robolectric on a 360x640dp screen. Each test
 * opens HomeRootActivity on a section id and waits for the fragment's item list to load from
 * Backend. It then acts on the list through item clicks, scrolls and synthetic touch gestures.
 * Loading is asynchronous, so every size check polls through RunApp.waitFor instead of asserting
 * at once. The helpers share the controller field: open sets it and opened reads it to find the
 * intent the tap started, so open must run first in each test.
 */
package com.obvizo.v2.fragments.articles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.activities.HomeRootActivity;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.models.GBItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.Backend;
import stubs.RunApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ArticlesTest {
    /**
     * Set by open and read by opened and by the pause/resume test; each test replaces it.
     */
    private ActivityController<HomeRootActivity> controller;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The item cache lives on the shared DataManager.instance(), so clearing it keeps items
        // loaded by an earlier test out of this one.
        DataManager.instance().clearItemsCache();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when a test fails, so a test that left the backend deactivated
        // cannot carry that into the next test.
        Backend.setDeactivated(false);
    }

    private Fragment open(String sectionId) {
        // The sectionId extra decides which list fragment HomeRootActivity puts in R.id.container.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", sectionId);
        // setup() takes the activity through create, start and resume, so the fragment's view
        // exists when it is looked up below.
        controller = Robolectric.buildActivity(HomeRootActivity.class, intent).setup();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static ListView list(Fragment f) {
        // R.id.items_list is a container whose child 0 is the ListView; the casts depend on that
        // layout.
        return (ListView) ((ViewGroup) f.getView().findViewById(R.id.items_list)).getChildAt(0);
    }

    /**
     * Scrolls up 500 pixels at a time until canScrollVertically(-1) reports the top, since the
     * pull gesture is meant to start from there.
     */
    private static void top(ListView list) {
        while (list.canScrollVertically(-1)) list.scrollListBy(-500);
    }

    /** A finger pulling the list down from its top. */
    private static void pull(Fragment f) {
        top(list(f));
        // The events go to the container around the list, not to the ListView, so the container
        // sees the drag.
        View layout = f.getView().findViewById(R.id.items_list);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The moves run y = 120, 215, 310, 405, 500, which ends 400 pixels below the down at y =
        // 100, where the UP is sent.
        for (int y = 120; y <= 500; y += 95) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** The screen the tap opened, showing the titled article. */
    private Intent opened(Class<? extends Activity> screen, String title) {
        // getNextStartedActivity hands back the next intent the home activity started and consumes
        // it, so each tap is read once.
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(screen.getName(), detail.getComponent().getClassName());
        // Building the detail activity from the captured intent checks that its extras were enough
        // to show the title, not only that the right class was targeted.
        assertTrue(RunApp.texts(Robolectric.buildActivity(screen, detail).setup().get().getWindow().getDecorView()).contains(title));
        return detail;
    }

    @Test
    public void classicListLoadsRefreshesOpensAndGoesFishing() throws Exception {
        ArticleListClassicUne f = (ArticleListClassicUne) open("articles");
        // The first page holds six items, with the native ad at index 2.
        RunApp.waitFor(() -> f.getmItemsList().size() == 6);
        ListView list = list(f);
        // Rows 0 and 1 are the first cell and the search bar, so row 2 is item 0, Article 1.
        list.performItemClick(null, 2, 0);
        opened(ArticleDetailClassicActivity.class, "Article 1: the market");

        // Selecting the last row triggers a load-more; each pass waits for the next size (11, then
        // 13) before scrolling again, so the second request starts only after the first page has
        // arrived.
        for (int expected : new int[]{11, 13}) {
            list.setSelection(list.getCount() - 1);
            RunApp.waitFor(() -> f.getmItemsList().size() == expected);
        }
        // A refresh drops the extra pages, and the list returns to the first page's six items with
        // a fresh ad at index 2.
        pull(f);
        RunApp.waitFor(() -> f.getmItemsList().size() == 6);
        assertEquals("facebooknativead", f.getmItemsList().get(2).getType());

        // With the backend deactivated, the refresh is expected to swap the list's adapter for
        // GoneFishingAdapter, which shows the Languages gone-fishing text.
        Backend.setDeactivated(true);
        pull(f);
        RunApp.waitFor(() -> list.getAdapter() instanceof GoneFishingAdapter);
        assertTrue(RunApp.texts(f.getView()).contains(Languages.getGoneFishing()));
    }

    @Test
    public void gridTapAfterTheAdOpensTheTemplateOnThatArticleAndGoesFishing() throws Exception {
        ArticleListGrid f = (ArticleListGrid) open("articles_grid");
        RunApp.waitFor(() -> f.getmItemsList().size() >= 6);
        ListView list = list(f);
        // Row 2, after the first cell, holds the ad (item 2) and Article 3 (item 3).
        ((ViewGroup) list.getAdapter().getView(2, null, list)).getChildAt(1).performClick();
        // Article 3 sits at item index 3, but selectedItem is 2: the index handed to the detail
        // screen skips the ad before it.
        assertEquals(2, opened(ArticleDetailToolbarUpActivity.class, "Article 3: the concert").getIntExtra("selectedItem", -1));

        Backend.setDeactivated(true);
        pull(f);
        RunApp.waitFor(() -> list.getAdapter() instanceof GoneFishingAdapter);
        assertTrue(RunApp.texts(f.getView()).contains(Languages.getGoneFishing()));
    }

    @Test
    public void headerRowsOpenNothingAndRowsAfterTheAdShiftBackByOne() throws Exception {
        ArticleListClassicUne f = (ArticleListClassicUne) open("articles");
        RunApp.waitFor(() -> f.getmItemsList().size() == 6);
        ListView list = list(f);
        // Rows 0 and 1 are the first cell and the search bar, and clicking them must start
        // nothing.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // First cell, search bar, Article 1, Article 2, ad, Article 3.
        list.performItemClick(null, 5, 0);
        // Row 5 is item 3. The intent's items list has 5 entries, the six loaded items minus the
        // ad, so articles after the ad shift back by one.
        assertEquals(5, opened(ArticleDetailClassicActivity.class, "Article 3: the concert").getStringArrayListExtra("items").size());

        // A new ad on resume replaces the old one at its index.
        GBItem ad = f.getmItemsList().get(2);
        // Pause then resume is expected to load a new ad; the size staying at 6 shows that it
        // replaced the old one rather than being added.
        controller.pause().resume();
        RunApp.waitFor(() -> f.getmItemsList().get(2) != ad);
        assertEquals("facebooknativead", f.getmItemsList().get(2).getType());
        assertEquals(6, f.getmItemsList().size());
    }

    @Test
    public void searchWithFewerResultsThanTheAdIndexPutsTheAdLast() throws Exception {
        ArticleListClassicUne f = (ArticleListClassicUne) open("articles");
        RunApp.waitFor(() -> f.getmItemsList().size() == 6);
        // At the top, child 1 of the ListView is the search bar row rather than a recycled row
        // further down.
        top(list(f));
        // Rows: first cell, search bar.
        EditText field = (EditText) ((ViewGroup) list(f).getChildAt(1)).getChildAt(0);
        field.setText("river");
        // IME_ACTION_SEARCH submits the query as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One result plus the ad: with fewer results than the ad's index 2, the ad goes last, at
        // index 1.
        RunApp.waitFor(() -> f.getmItemsList().size() == 2);
        assertEquals("Article 7: the river", f.getmItemsList().get(0).getTitle());
        assertEquals("facebooknativead", f.getmItemsList().get(1).getType());
        // Row 2 is item 0, the single result.
        list(f).performItemClick(null, 2, 0);
        opened(ArticleDetailClassicActivity.class, "Article 7: the river");
    }

    @Test
    public void aFingerOnTheLastRowAfterTheLoadMoresOpensItsArticle() throws Exception {
        ArticleListClassicUne f = (ArticleListClassicUne) open("articles");
        ListView list = list(f);
        // Each pass waits for the size, scrolls to the end and idles the main looper for a second
        // so the load-more and layout can run. The last pass, at 13, only settles the list at its
        // end.
        for (int expected : new int[]{6, 11, 13}) {
            RunApp.waitFor(() -> f.getmItemsList().size() == expected);
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Rect r = new Rect();
        // getGlobalVisibleRect gives the on-screen bounds of the last visible row, so the tap
        // lands where a finger would.
        list.getChildAt(list.getChildCount() - 1).getGlobalVisibleRect(r);
        View window = controller.get().getWindow().getDecorView();
        // Sending the events to the decor view routes the touch through the whole hierarchy,
        // including the pull container, not straight to the list. The DOWN at 0 ms and UP at 50
        // ms, with no move between them, make a plain tap.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        // Idling lets the work posted by the tap run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        opened(ArticleDetailClassicActivity.class, "Article 12: the harbour");
    }
}
