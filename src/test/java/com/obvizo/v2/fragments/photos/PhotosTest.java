/*
 * Tests the photo sections: an Instagram-style list, a Pinterest-style grid and a paged album
 * view, each opened as a section of HomeRootActivity. Pages load through Backend, then the tests
 * scroll to load more, pull to refresh, and switch the backend off and on to check the
 * gone-fishing state and recovery from it. The static pull helper sends a fixed downward drag to
 * whatever container it is given; callers must scroll the list to its top first. tearDown switches
 * the backend back on, since some tests leave it off.
 */
package com.obvizo.v2.fragments.photos;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.activities.HomeRootActivity;
import com.obvizo.v2.activities.PhotoDetailActivity;
import com.obvizo.v2.adapters.GoneFishingAdapter;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.Backend;
import stubs.RunApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhotosTest {
    private HomeRootActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        DataManager.instance().clearItemsCache();
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failure, so deactivation never carries into the next test.
        Backend.setDeactivated(false);
    }

    private Fragment open(String sectionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", sectionId);
        // setup() runs create through resume, so the fragment and its view exist when read from
        // R.id.container.
        activity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A finger pulling the list down from its top. */
    static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The moves run y = 120, 215, 310, 405, 500, which ends 400 pixels below the down at y =
        // 100.
        for (int y = 120; y <= 500; y += 95) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    @Test
    public void instagramListLoadsRefreshesAndLoadsMoreUntilTheLastPage() throws Exception {
        final PhotoListInstagram f = (PhotoListInstagram) open("photos");
        RunApp.waitFor(() -> f.getmItemsList().size() == 5);
        assertTrue(RunApp.texts(f.getView()).contains("Photo 1: market"));

        final ListView list = f.getInstagramListView();
        // Each scroll to the end loads one more page, growing the list from 5 to 10 and then 12;
        // the wait keeps the next scroll from starting early.
        for (int expected : new int[]{10, 12}) {
            list.setSelection(list.getCount() - 1);
            RunApp.waitFor(() -> f.getmItemsList().size() == expected);
        }
        // A further scroll at the end after the last page must load nothing: after idling, the
        // size stays at 12.
        list.setSelection(list.getCount() - 1);
        RunApp.idle(300);
        assertEquals(12, f.getmItemsList().size());

        // The scroll sits inside the polled condition, so it repeats until the top is reached,
        // with layout running between steps.
        RunApp.waitFor(() -> {
            list.scrollListBy(-1000);
            return !list.canScrollVertically(-1);
        });
        pull(f.getView().findViewById(R.id.items_list));
        // A refresh returns to the first page of 5, with Photo 1 first.
        RunApp.waitFor(() -> f.getmItemsList().size() == 5);
        assertEquals("Photo 1: market", f.getmItemsList().get(0).getTitle());
    }

    @Test
    public void deactivatedAppShowsGoneFishingUntilALoadSucceeds() throws Exception {
        final PhotoListInstagram f = (PhotoListInstagram) open("photos");
        RunApp.waitFor(() -> f.getmItemsList().size() == 5);
        View layout = f.getView().findViewById(R.id.items_list);

        Backend.setDeactivated(true);
        // One upward scroll is enough to reach the top of the five-photo list before the pull.
        f.getInstagramListView().scrollListBy(-1000);
        pull(layout);
        RunApp.waitFor(() -> f.getInstagramListView().getAdapter() instanceof GoneFishingAdapter);
        assertTrue(RunApp.texts(f.getView()).contains(Languages.getGoneFishing()));

        // With the backend back on, the next successful pull must remove the gone-fishing adapter
        // and show the photos again.
        Backend.setDeactivated(false);
        pull(layout);
        RunApp.waitFor(() -> !(f.getInstagramListView().getAdapter() instanceof GoneFishingAdapter));
        assertTrue(RunApp.texts(f.getView()).contains("Photo 1: market"));
    }

    @Test
    public void pinterestTapOpensThePhotoAndDeactivationShowsTheGoneFishingCell() throws Exception {
        final PhotoListPinterest f = (PhotoListPinterest) open("photos_grid");
        RunApp.waitFor(() -> f.getmItemsList().size() >= 5);
        RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) f.getView().findViewById(R.id.items_list)).getChildAt(0);
        // Adapter position 0 is a leading cell, so position 3 is the third photo: selectedItem is
        // 2 and the detail screen shows Photo 3.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("selectedItem", -1));
        PhotoDetailActivity d = Robolectric.buildActivity(PhotoDetailActivity.class, detail).setup().get();
        assertTrue(RunApp.texts(d.getWindow().getDecorView()).contains("Photo 3: concert"));

        Backend.setDeactivated(true);
        pull(f.getView().findViewById(R.id.items_list));
        // mGoneFishingCell is read straight from the fragment; it is set once the failed load has
        // been handled.
        RunApp.waitFor(() -> f.mGoneFishingCell != null);
        // The grid then holds two cells while the item list is empty.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(f.getmItemsList().isEmpty());
    }

    @Test
    public void pagerShowsOnePagePerSubsectionAndSelectingAPageBringsTheNavbarBack() throws Exception {
        final PhotoListPagerFragment f = (PhotoListPagerFragment) open("photo_albums");
        final ViewPager pager = (ViewPager) f.getView().findViewById(R.id.multicat_pager);
        // One page per subsection: two pages, the second titled Nature.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Nature", pager.getAdapter().getPageTitle(1));
        RunApp.waitFor(() -> RunApp.texts(pager).contains("City 1"));

        // The first page's grid is reached through the pager's child 0 and its items_list
        // container.
        RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) pager.getChildAt(0).findViewById(R.id.items_list)).getChildAt(0);
        // Scrolls the grid 300 pixels per poll until the navbar's translation turns negative,
        // meaning scrolling has moved it up.
        RunApp.waitFor(() -> {
            grid.scrollBy(0, 300);
            return f.getNavbar().getTranslationY() < 0;
        });

        // Switching pages without animation must reset the navbar's translation to 0, bringing it
        // fully back.
        pager.setCurrentItem(1, false);
        RunApp.waitFor(() -> RunApp.texts(pager).contains("Nature 1"));
        assertNotNull(f.getNavbar());
        assertEquals(0f, f.getNavbar().getTranslationY(), 0f);
    }
}
