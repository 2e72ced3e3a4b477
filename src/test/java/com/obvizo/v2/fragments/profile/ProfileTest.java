/*
 * Tests the profile tab, its push notification history and the rules for internal links, with a
 * user signed in before each test. profile() opens HomeRootActivity on the profile section. tap,
 * next and assertOpened read the intent a click started and check its target class and one string
 * extra. tap reads right after the click, while next polls for clicks that start their activity
 * only after a load. find walks the view tree so tests can reach cells and buttons by type instead
 * of by id.
 */
package com.obvizo.v2.fragments.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.activities.HomeRootActivity;
import com.obvizo.v2.activities.InternalBrowserActivity;
import com.obvizo.v2.activities.ProfilePushsListActivity;
import com.obvizo.v2.data.GBLinksManager;
import com.obvizo.v2.data.social.GBAppApiUser;
import com.obvizo.v2.views.CommonNavbarButton;
import com.obvizo.v2.views.PullToRefreshLayout;
import com.obvizo.v2.views.cells.ProfileAccountCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.Backend;
import stubs.RunApp;
import stubs.SignIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The signed-in user's values feed the profile fields; "Paris" is what the first test then
        // sees under Location.
        SignIn.signIn(app, "u1", "User u1", "Paris", "Visitor");
    }

    private static ActivityController<HomeRootActivity> profile() {
        return Robolectric.buildActivity(HomeRootActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", "profile")).setup();
    }

    /**
     * Depth-first pre-order: the view itself, then each child's subtree in child order, so index 0
     * is the first match in layout order.
     */
    private static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(v)) found.add(type.cast(v));
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) found.addAll(find(((ViewGroup) v).getChildAt(i), type));
        return found;
    }

    private static Intent tap(Activity a, View v) {
        v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent next(Activity a) throws Exception {
        Intent[] i = new Intent[1];
        // A lambda can only capture effectively final locals, so the one-element array carries the
        // intent out; the assignment inside the condition keeps the first non-null one.
        RunApp.waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    private static void drag(View v, int from, int to) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, from, 0));
        // Four moves at 10 to 40 ms, each a quarter of the way. From 100 to 500 that gives y =
        // 200, 300, 400, 500, then the UP at 50 ms.
        for (int t = 1; t <= 4; t++) v.dispatchTouchEvent(MotionEvent.obtain(0, t * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * t / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, to, 0));
    }

    private static void assertOpened(Intent i, Class<?> screen, String key, String value) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getStringExtra(key));
    }

    @Test
    public void profileTabShowsButtonsAndFieldsRefreshedOnResume() throws Exception {
        ActivityController<HomeRootActivity> c = profile();
        View root = c.get().getWindow().getDecorView();
        // Name and description (basic fields) are not shown; a custom field without a value neither.
        assertEquals(List.of("My messages", "Push notifications", "Location", "Paris"), RunApp.texts(root));

        // commit() writes synchronously, so the new custom field is stored before the resume that
        // rereads the fields.
        app.getSharedPreferences(GBAppApiUser.PREFERENCES, Context.MODE_PRIVATE).edit().putString("attrib_company", "Acme").commit();
        // The fields are only reread on resume, so Company appears only after pause and resume.
        c.pause().resume();
        RunApp.idle(100);
        assertEquals(List.of("My messages", "Push notifications", "Location", "Paris", "Company", "Acme"), RunApp.texts(root));

        List<ProfileAccountCell> cells = find(root, ProfileAccountCell.class);
        // Cell 0 opens the chat section in a new HomeRootActivity, and cell 1 opens the push list
        // for the profile section.
        assertOpened(tap(c.get(), cells.get(0)), HomeRootActivity.class, "sectionId", "chat");
        assertOpened(tap(c.get(), cells.get(1)), ProfilePushsListActivity.class, "sectionId", "profile");
    }

    @Test
    @Config(qualifiers = "+land")
    public void pushListLoadsRefreshesAndOpensPushes() throws Exception {
        Activity tab = profile().get();
        // The intent cell 1 starts is reused to build the push list activity directly.
        Intent intent = tap(tab, find(tab.getWindow().getDecorView(), ProfileAccountCell.class).get(1));
        final ProfilePushsListActivity a = Robolectric.buildActivity(ProfilePushsListActivity.class, intent).setup().get();
        final PullToRefreshLayout pull = (PullToRefreshLayout) a.findViewById(R.id.items_list);
        final ListView list = find(pull, ListView.class).get(0);
        // 8 pushes in pages of 5, after the first cell; on a turned phone the first page fills the screen.
        RunApp.waitFor(() -> list.getAdapter().getCount() == 6);

        // A 400-pixel drag down from the top starts a refresh; isPtrRefreshed turns true, then
        // false when it ends.
        drag(pull, 100, 500);
        assertTrue(pull.isPtrRefreshed());
        RunApp.waitFor(() -> !pull.isPtrRefreshed());
        RunApp.idle(300);
        // The refresh reloads only the first page, so the count is back to 6.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Notification 1", RunApp.texts(list).get(0));

        // Scrolling to the end loads the second page, and the list stays where it was.
        drag(pull, 300, 0);
        // The position is read right after the upward drag, before the second page arrives. The
        // wait then needs 9 rows (first cell plus 8 pushes) and the load-more to be finished, and
        // row 2 stays first in view.
        int position = list.getFirstVisiblePosition();
        RunApp.waitFor(() -> list.getAdapter().getCount() == 9 && !pull.isRtlmRefreshed());
        RunApp.idle(300);
        assertEquals(2, position);
        assertEquals(2, list.getFirstVisiblePosition());

        // Row 1 is push n1 (section photos), row 2 push n2 (section articles, item a2), row 3 push n3 (a plain URL).
        list.performItemClick(null, 1, 0);
        assertOpened(next(a), HomeRootActivity.class, "sectionId", "photos");
        list.performItemClick(null, 2, 0);
        // A push that names an item opens that article's detail screen, which must show its title.
        View detail = Robolectric.buildActivity(ArticleDetailClassicActivity.class, next(a)).setup().get().getWindow().getDecorView();
        assertTrue(RunApp.texts(detail).contains("Article 2: the festival"));
        list.performItemClick(null, 3, 0);
        // A push carrying a plain URL opens the internal browser with it as the url extra.
        assertOpened(next(a), InternalBrowserActivity.class, "url", "http://127.0.0.1:8089/img/aa3388.png");

        for (CommonNavbarButton b : find(a.getWindow().getDecorView(), CommonNavbarButton.class)) {
            // Clicks whichever navbar button is labelled Settings.
            if (b.getText().toString().equals("Settings")) b.performClick();
        }
        // Runs the pending fragment swap so findFragmentById sees the settings fragment.
        a.getSupportFragmentManager().executePendingTransactions();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfilePushSettingsFragment);
    }

    @Test
    public void linkRules() throws Exception {
        Activity a = profile().get();
        List<String> failed = new ArrayList<>();
        // Each link the manager reports as failed is added to failed.
        GBLinksManager.DeepLinkListener listener = failed::add;
        GBLinksManager links = GBLinksManager.instance();

        // An item id that is not loaded still opens the section; next polls because the start may
        // come after a load.
        assertTrue(links.launchInternalLinkChecking(a, listener, "obvizo://section=articles&item=zz", "profile", false));
        assertOpened(next(a), HomeRootActivity.class, "sectionId", "articles");
        assertTrue(links.launchInternalLinkChecking(a, listener, "obvizo://section=photos", "profile", false));
        // A link that names only a section starts its activity at once, so the intent is read
        // directly.
        assertOpened(shadowOf(a).getNextStartedActivity(), HomeRootActivity.class, "sectionId", "photos");

        // An unknown section still returns true, but it goes to the listener instead of starting
        // anything.
        assertTrue(links.launchInternalLinkChecking(a, listener, "obvizo://section=nope", "profile", false));
        assertEquals(List.of("obvizo://section=nope"), failed);
        // A plain http link is not handled: the call returns false, starts nothing and does not
        // call the listener again.
        assertFalse(links.launchInternalLinkChecking(a, listener, "http://127.0.0.1:8089/img/aa3388.png", "profile", false));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1, failed.size());
    }
}
