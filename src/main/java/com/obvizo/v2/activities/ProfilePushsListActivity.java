/*
 * Hosts the push-history fragment for the section in the "sectionId" extra. It adds the fragment
 * only on a fresh start, because after a restore the fragment manager has already put it back.
 */
package com.obvizo.v2.activities;

import android.os.Bundle;

import com.obvizo.examplecon.R;
import com.obvizo.v2.fragments.profile.ProfilePushsListClassicFragment;

/**
 * The push history of the section named by the "sectionId" extra.
 */
public class ProfilePushsListActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, ProfilePushsListClassicFragment.newInstance(getIntent().getStringExtra("sectionId")))
                .commit();
    }
}
