/*
 * Tests the places sections: the classic list, the grid, search results and recreated screens.
 * Each test opens HomeRootActivity on a section id, then checks item ids, toasts and the texts of
 * the place detail screen a tap opens. open can grant fine location and set a last known GPS
 * position before the activity starts, and the expected id order depends on that choice. The
 * activity field, set by open or directly by a test, is what shown and tapAndOpen read, so it must
 * point at the current activity before they are called.
 */
package com.obvizo.v2.fragments.map;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.activities.HomeRootActivity;
import com.obvizo.v2.activities.MapsDetailClassicActivity;
import com.obvizo.v2.activities.ProfilePushsListActivity;
import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.fragments.search.ResultSearchListWithMap;
import com.obvizo.v2.views.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;
import stubs.RunApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MapsTest {
    /**
     * Reassigned on each recreate so later lookups reach the new instance, not the destroyed one.
     */
    private HomeRootActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The item cache lives on the shared DataManager.instance(), so clearing it keeps places
        // from an earlier test out of this one.
        DataManager.instance().clearItemsCache();
    }

    /** The section from the start; located: location allowed and known, at place 9. */
    private SimpleNavbarListFragment open(String sectionId, boolean located) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (located) {
            // Permission and location are set before the activity is built, so they are already in
            // place when the fragment first loads.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location l = new Location("gps");
            l.setLatitude(48.89);
            l.setLongitude(2.33);
            // The shadow LocationManager returns this location from getLastKnownLocation("gps").
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", l);
        }
        Intent intent = new Intent(app, HomeRootActivity.class).putExtra("sectionId", sectionId);
        activity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
        // Waits for at least 5 places; every section opened this way shows that many first.
        return shown(5);
    }

    /** The fragment shown, once it holds that many places. */
    private SimpleNavbarListFragment shown(int places) throws Exception {
        // Idling first lets a queued fragment swap, such as the one a search starts, finish before
        // findFragmentById is read.
        RunApp.idle(0);
        SimpleNavbarListFragment f = (SimpleNavbarListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The at-least check serves both a screen that has just opened and one that has already
        // loaded more.
        RunApp.waitFor(() -> f.getmItemsList().size() >= places);
        return f;
    }

    private static ListView list(SimpleNavbarListFragment f) {
        return (ListView) ((PullToRefreshLayout) f.getView().findViewById(R.id.items_list)).getChildAt(0);
    }

    /** Taps the row; the texts of the place detail it opened. */
    private String tapAndOpen(SimpleNavbarListFragment f, int row) {
        // The row is passed as both position and id.
        list(f).performItemClick(null, row, row);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsDetailClassicActivity.class.getName(), detail.getComponent().getClassName());
        // The detail texts under android.R.id.content come back as a List, and toString joins them
        // into one string so callers can test with contains.
        return RunApp.texts(Robolectric.buildActivity(MapsDetailClassicActivity.class, detail).setup().get().findViewById(android.R.id.content)).toString();
    }

    private static String firstIds(SimpleNavbarListFragment f, int n) {
        String s = "";
        // Space-joined ids of the first n items, e.g. "l9 l7" for n = 2; it throws if fewer than n
        // items are loaded.
        for (int i = 0; i < n; i++) s += " " + f.getmItemsList().get(i).getId();
        return s.trim();
    }

    @Test
    public void classicListShowsNearestFirstRefreshesLoadsMoreAndOpensTheTappedPlace() throws Exception {
        SimpleNavbarListFragment f = open("places", true);
        // With a location known, the first page comes nearest first, starting with l9.
        assertEquals("l9 l7 l5 l3 l8", firstIds(f, 5));
        // The first page doesn't fill the screen, so the next one loads.
        RunApp.waitFor(() -> f.getmItemsList().size() == 9);

        PullToRefreshLayout layout = f.getView().findViewById(R.id.items_list);
        long t = 0;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // The moves run y = 220, 315, 410, 505, 600, which ends 400 pixels below the down at y =
        // 200.
        for (int y = 220; y <= 600; y += 95) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // isPtrRefreshed true right after the UP shows the refresh started; the wait below for
        // false shows it finished.
        assertTrue(layout.isPtrRefreshed());
        RunApp.waitFor(() -> !layout.isPtrRefreshed());

        // After the refresh the list is back at 9 items, the first page plus the second loaded to
        // fill the screen, so row 3 is item 1, l7.
        RunApp.waitFor(() -> f.getmItemsList().size() == 9);
        // Two leading rows: the first cell and the search bar.
        assertTrue(tapAndOpen(f, 3).contains("7 River Street"));
    }

    @Test
    public void gridListLoadsMoreAndOpensTheTappedPlaceWithoutToast() throws Exception {
        SimpleNavbarListFragment f = open("places_grid", false);
        // Without location permission the grid shows no toast, unlike the classic list in the next
        // test.
        assertNull(ShadowToast.getLatestToast());
        ListView list = list(f);
        list.performItemClick(null, 0, 0); // the first cell opens nothing
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Selecting the last row triggers the load-more to 9 places.
        list.setSelection(list.getCount() - 1);
        RunApp.waitFor(() -> f.getmItemsList().size() == 9);
        // In the grid only row 0 is a leading cell, so row 2 is item 1; without a location the
        // order is l1, l2 and so on, which gives l2.
        assertTrue(tapAndOpen(f, 2).contains("2 Festival Street"));
    }

    @Test
    public void withoutLocationTheListAndTheSearchGoWithoutCoordinates() throws Exception {
        MapsListClassic f = (MapsListClassic) open("places", false);
        // The classic list without location shows the location_permission string as a toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.location_permission), ShadowToast.getTextOfLatestToast());
        assertEquals("l1 l2 l3 l4 l5", firstIds(f, 5));

        // The search is started on the fragment directly rather than through its search bar.
        f.search("museum garden");
        // shown(2) reads whatever now fills the container, the results screen; without a location,
        // results keep plain order, l4 then l5.
        assertEquals("l4 l5", firstIds(shown(2), 2));
    }

    @Test
    public void searchSendsKeywordsAndLocationAndBackReturnsToTheList() throws Exception {
        ((MapsListClassic) open("places", true)).search("museum garden");
        ResultSearchListWithMap results = (ResultSearchListWithMap) shown(2);
        // With a location, the same search comes nearest first: l5, then l4.
        assertEquals("l5 l4", firstIds(results, 2));
        // The results list has one leading row, so row 2 is item 1, l4.
        assertTrue(tapAndOpen(results, 2).contains("4 Museum Street"));

        ((ViewGroup) results.getNavbar().getChildAt(1)).getChildAt(0).performClick(); // the navbar's back button
        // Back takes the results fragment away, and the classic list returns with its 5 places.
        assertTrue(shown(5) instanceof MapsListClassic);
    }

    @Test
    public void recreatedSectionAndPushHistoryShowTheirOwnContentAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The controller is kept so that recreate can be called on it twice.
        var places = Robolectric.buildActivity(HomeRootActivity.class, new Intent(app, HomeRootActivity.class).putExtra("sectionId", "places")).setup();
        // recreate destroys and rebuilds the activity; the container must again hold the places
        // list.
        activity = places.recreate().get();
        assertEquals("l1 l2 l3 l4 l5", firstIds(shown(5), 5));
        ((MapsListClassic) shown(5)).search("market");
        assertEquals("l1", firstIds(shown(1), 1));
        // Recreating during a search must bring back the results fragment, not fall back to the
        // list.
        activity = places.recreate().get();
        ResultSearchListWithMap results = (ResultSearchListWithMap) shown(1);
        // Checking against the full size fails if any item besides l1 is present.
        assertEquals("l1", firstIds(results, results.getmItemsList().size()));
        ((ViewGroup) results.getNavbar().getChildAt(1)).getChildAt(0).performClick(); // the navbar's back button
        assertTrue(shown(5) instanceof MapsListClassic);

        Intent pushs = new Intent(app, ProfilePushsListActivity.class).putExtra("sectionId", "profile");
        // The push history screen must also reload its own content after a recreate.
        ViewGroup screen = (ViewGroup) Robolectric.buildActivity(ProfilePushsListActivity.class, pushs).setup().recreate().get().findViewById(R.id.container);
        // screen is read after the recreate, so the wait polls the new instance's container.
        RunApp.waitFor(() -> RunApp.texts(screen).contains("Notification 1"));
    }
}
