/*
 * Robolectric tests of the chat screens against the stubs.Backend server: the conversation list in
 * HomeRootActivity, a conversation in ChatDetailActivity and the recipient picker in
 * ChatNewMessageActivity. openList resets the backend, signs a user in or leaves nobody signed in,
 * and builds the home screen on the chat section. open then builds the conversation from the
 * intent the previous screen started, so it must follow a click that starts one. The tests check
 * what is shown, the chat data the backend holds (read through backend()) and Backend.sTokenCount.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.obvizo.examplecon.R;
import com.obvizo.v2.adapters.ChatDetailAdapter;
import com.obvizo.v2.data.chat.GBChatApiManager;
import com.obvizo.v2.models.GBChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubs.Backend;
import stubs.SignIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static stubs.RunApp.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatTest {
    private ActivityController<HomeRootActivity> mHomeRun;
    private HomeRootActivity mHome;
    private ActivityController<ChatDetailActivity> mChatRun;
    private ChatDetailActivity mChat;

    /**
     * Signing out and reinitializing the conversations cache before any sign-in lets every call
     * start from the same state. With user null nobody is signed in. Only "u1" with the backend up
     * waits for the four children that user's list shows; every other call returns at once.
     */
    private ListView openList(String user, boolean down) throws Exception {
        Backend.start();
        Backend.setDeactivated(down);
        var app = RuntimeEnvironment.getApplication();
        SignIn.signOut(app);
        GBChatApiManager.instance().initConversationsCache();
        if (user != null) SignIn.signIn(app, user, "User", "", "");
        mHomeRun = Robolectric.buildActivity(HomeRootActivity.class, new Intent().putExtra("sectionId", "chat")).setup();
        mHome = mHomeRun.get();
        // The ListView is the first child of the chat_list container.
        ListView list = (ListView) ((ViewGroup) mHome.findViewById(R.id.chat_list)).getChildAt(0);
        if ("u1".equals(user) && !down) waitFor(() -> list.getChildCount() == 4);
        return list;
    }

    private void open(Activity from) throws Exception {
        mChatRun = Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        mChat = mChatRun.get();
        // Waiting for a first message ensures the conversation's first page has loaded before a
        // test reads it.
        waitFor(() -> adapter().getCount() > 0);
    }

    private ListView list() {
        return (ListView) mChat.findViewById(R.id.chat_list_detail);
    }

    private ChatDetailAdapter adapter() {
        return (ChatDetailAdapter) list().getAdapter();
    }

    private GBChatMessage last() {
        return adapter().getItem(adapter().getCount() - 1);
    }

    private static String backend() {
        return Backend.sData.optString("chat");
    }

    @Test
    public void conversationsOrNoMessageYetShowAndAreOpenedReadBlockedOrDeleted() throws Exception {
        // A signed-out visitor and a user with no conversations must both see the empty view.
        for (String nobodyOrNew : new String[] {null, "u9"}) {
            openList(nobodyOrNew, false);
            idle(300);
            assertTrue(mHome.findViewById(R.id.empty_chat_list).isShown());
        }
        ListView list = openList("u1", false);
        assertFalse(mHome.findViewById(R.id.empty_chat_list).isShown());
        String rows = "[Alice Martin\nSee you at the break!, Chloe Dubois\n";
        assertEquals(rows + "Thanks for the talk., Bruno Costa\nMessage 45]", texts(list).toString());
        Rect r = new Rect(); // a finger on the last row opens its conversation
        list.getChildAt(3).getGlobalVisibleRect(r);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. Here a = 0
        // sends ACTION_DOWN at time 0 and a = 1 sends ACTION_UP at time 50, both at the row's
        // centre and through the decor view, so normal touch routing finds the row.
        for (int a : new int[] {0, 1}) mHome.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, a * 50, a, r.centerX(), r.centerY(), 0));
        open(mHome);
        assertEquals("Message 45", last().getText());
        // Stopping the timed refresh keeps it from changing the conversation while the list rows
        // are swiped.
        mChat.stopConversationAutoRefresh();
        for (int row = 0; row < 3; row++) {
            ViewGroup cell = (ViewGroup) list.getChildAt(row + 1);
            // Each row gets DOWN at x 340, then MOVE (2) and UP (1) at x 40, a 300-pixel swipe to
            // the left. Then one of its first child's buttons is clicked: row 0 gets button 1, row
            // 1 button 2 and row 2 button 0, so each of the three is tried once.
            for (int a : new int[] {0, 2, 1}) cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, a == 0 ? 340 : 40, 30, 0));
            ((ViewGroup) cell.getChildAt(0)).getChildAt((row + 1) % 3).performClick();
        }
        // Each poll advances the main looper by 100 ms so delayed updates run. The state waited
        // for is the first row unchanged, the second reading Blocked and no third row, with the
        // backend holding a blocked flag and no false value, and the list enabled again.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return texts(list).toString().equals(rows + "Blocked]") && backend().contains("\"blocked\":true")
                    && !backend().contains("false") && !backend().contains("\"102\"]") && list.isEnabled();
        });
    }

    @Test
    public void aConversationPagesUpAndSendsAgainWhatFailed() throws Exception {
        ((ViewGroup) openList("u1", false).getChildAt(3)).getChildAt(1).performClick();
        open(mHome);
        // The first page holds 40 of the 45 messages.
        assertEquals(40, adapter().getCount());
        Backend.setDeactivated(true); // a page that failed is asked for again on the next scroll
        list().setSelection(0);
        idle(300);
        Backend.setDeactivated(false);
        // With the backend back up, moving the selection asks again for the page that failed. The
        // five oldest messages come in above, taking 40 to 45 with Message 1 first.
        list().setSelection(1);
        waitFor(() -> adapter().getCount() == 45 && adapter().getItem(0).getText().equals("Message 1"));
        EditText text = (EditText) mChat.findViewById(R.id.message_edittext);
        text.setText("Hello");
        mChat.findViewById(R.id.send_message_button).performClick();
        // A sent message shows at once in a waiting state and gets an id only once the backend has
        // stored it.
        assertTrue(last().isInWaitingState());
        waitFor(() -> last().getId() != null && backend().contains("Hello"));
        Backend.setDeactivated(true);
        text.setText("Again");
        // Enter in the field sends like the button does; with the backend down, the message ends
        // in its error state.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> last().isInErrorState());
        // The failed row's view is built fresh and clicked to bring up the dialog; the backend
        // comes back before the positive button is pressed, so the resend succeeds.
        adapter().getView(adapter().getCount() - 1, null, list()).performClick();
        Backend.setDeactivated(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> last().getId() != null && backend().contains("Again"));
        mChatRun.pause().stop().destroy();
        // Destroying the screen must shut down its scheduler, so no refresh outlives it.
        assertTrue(mChat.mScheduler.isShutdown());
    }

    /** The backend takes a new token, so the screen's is refused and renewed; true if that brought a send again. */
    private boolean sentAgainOnRenewal(String text) throws Exception {
        Backend.reset();
        mChat.stopConversationAutoRefresh();
        mChat.startConversationAutoRefresh();
        // Waiting for exactly one token means the renewal has happened; the extra second gives any
        // send it brings time to reach the backend.
        waitFor(() -> Backend.sTokenCount == 1);
        idle(1000);
        return backend().contains(text);
    }

    @Test
    public void aNewMessageIsSentOnceToThePickedUserAndEnterOnceAndNeverBlank() throws Exception {
        openList("u1", false);
        mHome.findViewById(R.id.new_message_button).performClick();
        // The picker is built from the intent that the new-message button started.
        ChatNewMessageActivity pick = Robolectric.buildActivity(ChatNewMessageActivity.class, shadowOf(mHome).getNextStartedActivity()).setup().get();
        ViewGroup layout = (ViewGroup) pick.mContent.getChildAt(0), bar = (ViewGroup) layout.getChildAt(1);
        ((ListView) layout.getChildAt(0)).performItemClick(null, 0, 0);
        ((EditText) bar.getChildAt(0)).setText("Hi");
        // The picker's layout holds the user list, then a bar with the text field and the send
        // button. The first user is picked and "Hi" is sent, which starts the conversation opened
        // next.
        bar.getChildAt(1).performClick();
        open(pick);
        waitFor(() -> last().getId() != null && "Hi".equals(last().getText()));
        assertFalse(sentAgainOnRenewal("Hi"));

        EditText text = (EditText) mChat.findViewById(R.id.message_edittext);
        int count = adapter().getCount();
        // Enter on an empty field must add no message.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(count, adapter().getCount());
        text.setText("Once");
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> backend().contains("Once"));
        assertFalse(sentAgainOnRenewal("Once"));
        mChat.stopConversationAutoRefresh();
    }

    @Test
    public void tokenOnlyWhenSignedInAtMostThriceAndAgainWhenRefused() throws Exception {
        openList(null, false);
        idle(200);
        // While signed out, no token is asked for.
        assertEquals(0, Backend.sTokenCount);
        openList("u1", true);
        // With the backend down, token requests stop at three and stay there after a further 300
        // ms.
        waitFor(() -> Backend.sTokenCount == 3);
        idle(300);
        assertEquals(3, Backend.sTokenCount);
        // Reopening twice with the backend up must still reach the four rows each time, since
        // openList waits for them.
        openList("u1", false);
        openList("u1", false);
    }

    @Test
    public void aListStoppedBeforeItsAnswerRefreshesNoMore() throws Exception {
        ListView list = openList("u1", false);
        int rows = list.getAdapter().getCount();
        mHomeRun.pause().stop().restart().stop(); // the restart's reload answers once stopped
        idle(1000);
        // Removing a conversation from the backend after the answer means any later refresh would
        // shrink the list.
        Backend.sData.getJSONObject("chat").getJSONArray("conversations").remove(0);
        // Advancing the main looper 11 seconds gives any timed refresh still scheduled the time to
        // run; the unchanged row count shows none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        idle(500);
        assertEquals(rows, list.getAdapter().getCount());
    }
}
