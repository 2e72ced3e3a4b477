/*
 * Adds an optional keyword search to a section's list. Once the view is built, the section's
 * settings decide whether a row with a text field and a search button is made. Both the keyboard's
 * action and the button fill the section's search URL pattern with the typed keywords, and
 * DataManager loads the items for that URL into this fragment.
 */
package com.obvizo.v2.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.data.DataManager;
import com.obvizo.v2.data.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.utils.UiUtils;

/**
 * A list with a search bar above its items when the section enables search.
 */
public abstract class SearchMulticatListFragment extends SimpleMulticatListFragment {
    protected boolean mSearchEnabled;
    protected LinearLayout mSearchLL;

    public SearchMulticatListFragment() {
    }

    public SearchMulticatListFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent classes run first: they set mCategoryTemplate and build the navbar and
        // content views.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mSearchEnabled = Settings.getGbsettingsSectionsSearchEnabled(mSectionId);
        // When search is off, mSearchLL stays null.
        if (mSearchEnabled) {
            mSearchLL = new LinearLayout(getActivity());
            final EditText field = new EditText(getActivity());
            field.setHint(Languages.getSearch());
            field.setSingleLine();
            field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // Every editor action, not only the search key, starts a search; returning true
            // consumes it.
            field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    search(field.getText().toString());
                    return true;
                }
            });
            // Width 0 with weight 1, so the field takes the width the button leaves.
            mSearchLL.addView(field, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView button = new TextView(getActivity());
            button.setText(Languages.getSearch());
            button.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View b) {
                    search(field.getText().toString());
                }
            });
            mSearchLL.addView(button);
        }
        return v;
    }

    public String getSearchUrlPattern() {
        return Settings.getGbsettingsSectionsSearchUrl(mSectionId);
    }

    /**
     * Shows the section's items found for the keywords.
     */
    public void search(String keywords) {
        // The keywords are trimmed and URL-encoded, and the location placeholder is emptied: for
        // ...q=[KEYWORDS]&l=[GEOLOC] and " red shoes ", the URL becomes ...q=red%20shoes&l=.
        String url = getSearchUrlPattern().replace("[KEYWORDS]", Uri.encode(keywords.trim())).replace("[GEOLOC]", "");
        // Uses the same flags as the load of a search result list from its URL.
        DataManager.instance().getItems(this, url, mSectionId, mSubsectionIndex, null, false, false, true, true);
    }

    /**
     * The height of the category bar over the list.
     */
    public int getCategoryOffset() {
        return UiUtils.getCategoryHeight(getResources(), mCategoryTemplate);
    }
}
