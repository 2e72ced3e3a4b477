package com.obvizo.v2.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.obvizo.examplecon.R;

/**
 * A screen holding fragments, one after the other, in its container.
 */
public class RootActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        // Every transaction adds or replaces by this id, so the container must have it before any
        // fragment is added.
        container.setId(R.id.container);
        setContentView(container);
    }

    /**
     * Shows the fragment in place of the current one; back brings the current one back.
     */
    public void pushFragment(String sectionId, Fragment fragment, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        // The back stack entry is named with the section id. A null sectionId gives an unnamed
        // entry.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
                .replace(R.id.container, fragment)
                .addToBackStack(sectionId)
                .commit();
    }
}
