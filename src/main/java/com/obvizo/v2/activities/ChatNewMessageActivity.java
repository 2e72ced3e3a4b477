/*
 * Builds a compose screen in code. It shows a single-choice list of the users passed in and a text
 * field with a send button under it. On send, it opens the chat detail screen for the chosen user
 * with the typed text and closes itself. The section id comes from GBNavbarActivity's onCreate,
 * which must run first so that mNavBar, mContent and mSectionId exist.
 */
package com.obvizo.v2.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.examplecon.R;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.models.GBUserChat;
import com.obvizo.v2.utils.Utils;

import java.util.ArrayList;

/**
 * A new message: the user picked in the list gets the message typed under it, sent from the
 * conversation with that user.
 */
public class ChatNewMessageActivity extends GBNavbarActivity {

    public static void startActivity(Activity from, String sectionId, ArrayList<GBUserChat> users) {
        // The users list travels as a Serializable extra, so GBUserChat has to be serializable for
        // this to work.
        from.startActivity(new Intent(from, ChatNewMessageActivity.class).putExtra("sectionId", sectionId).putExtra("users", users));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must be non-null, since the loop below walks it to build the names.
        final ArrayList<GBUserChat> users = (ArrayList<GBUserChat>) getIntent().getSerializableExtra("users");
        mNavBar.setTitle(Languages.getNewMessage());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Top padding of one navbar height keeps the list below the navbar, which sits over the
        // content.
        layout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.navbar_height), 0, 0);
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ArrayList<String> names = new ArrayList<String>();
        for (GBUserChat user : users) names.add(user.getName());
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        // Width -1 (MATCH_PARENT), height 0 and weight 1 let the list take all the height the post
        // bar leaves.
        layout.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        LinearLayout postBar = new LinearLayout(this);
        final EditText text = new EditText(this);
        text.setHint(Languages.getYourMessage());
        // Zero width with weight 1 lets the text field fill the bar beside the send button.
        postBar.addView(text, new LinearLayout.LayoutParams(0, -2, 1));
        TextView send = new TextView(this);
        send.setText(Languages.getEnvoyer());
        send.setPadding(30, 30, 30, 30);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = list.getCheckedItemPosition();
                // Sends only when a user is checked and the text passes Utils.isStringValid;
                // otherwise the tap does nothing.
                if (position != ListView.INVALID_POSITION && Utils.isStringValid(text.getText().toString())) {
                    // The list position indexes users directly, because names were built from
                    // users in the same order.
                    ChatDetailActivity.startActivity(ChatNewMessageActivity.this, mSectionId, text.getText().toString(), users.get(position));
                    // Closes the compose screen so that back from the chat goes past it.
                    finish();
                }
            }
        });
        postBar.addView(send);
        layout.addView(postBar);
        mContent.addView(layout);
    }
}
