package com.obvizo.v2.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.utils.UiUtils;
import com.obvizo.v2.views.CommonNavbar;
import com.obvizo.v2.views.CommonNavbarButton;

/**
 * A section's screen: its navbar laid over the top of its content. A page of a pager shows the
 * pager's navbar instead of its own.
 */
public class SimpleNavbarFragment extends Fragment {
    protected String mSectionId;
    /**
     * -1: the section itself, not a subsection page of a pager.
     */
    protected int mSubsectionIndex = -1;
    protected CommonNavbar mNavbar;
    protected SettingsConstants.NavbarEffect mNavBarEffect = SettingsConstants.NavbarEffect.NONE;
    /** The first row of the lists, as tall as the navbar and the category bar over them. */
    protected View mFirstCell;
    /** True when the content lies under the navbar, as it does here: the navbar is laid over it. */
    protected boolean mUnderNavbar = true;
    private FrameLayout mContentView;
    private boolean mShowBackButton;

    public SimpleNavbarFragment() {
    }

    public SimpleNavbarFragment(String sectionId, int subsectionIndex) {
        mSectionId = sectionId;
        mSubsectionIndex = subsectionIndex;
        // Kept in the arguments too, for the fragment re-created through its empty constructor, as are the
        // back button's choice and a search's URL.
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putInt("subsectionIndex", subsectionIndex);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made without arguments keeps the fields as they were set. Arguments that lack
        // a key give -1 for the index and false for the back button.
        if (getArguments() == null) return;
        mSectionId = getArguments().getString("sectionId");
        mSubsectionIndex = getArguments().getInt("subsectionIndex", -1);
        mShowBackButton = getArguments().getBoolean("showBackButton");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
        mNavbar = new CommonNavbar(getActivity(), mSectionId);
        // A page inside a pager hides its own navbar, so that only the pager's navbar shows.
        if (getParentFragment() instanceof SimpleNavbarPagerFragment) mNavbar.setVisibility(View.GONE);
        mNavBarEffect = Settings.getGbsettingsSectionsNavbarEffect(mSectionId);
        mNavbar.setNavbarEffect(mNavBarEffect, mSectionId);
        // This is read while the navbar is built, so showBackButton must be called before this
        // method to take effect.
        if (mShowBackButton) {
            mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        // A new first cell is made each time the view is built. The subclasses' lists take it as
        // their leading row.
        mFirstCell = new View(getActivity());
        mContentView = new FrameLayout(getActivity());
        // The navbar is added after the content, so it is drawn over it.
        root.addView(mContentView);
        root.addView(mNavbar);
        return root;
    }

    public ViewGroup getContentView() {
        return mContentView;
    }

    public CommonNavbar getNavbar() {
        return mNavbar;
    }

    public void showBackButton(boolean show) {
        mShowBackButton = show;
        // The fragment needs arguments here, either from the two-argument constructor or set by
        // its creator; without them this fails.
        getArguments().putBoolean("showBackButton", show);
    }

    /**
     * The sections' navbar here has no menu, home or profile button: there is none to show or hide.
     */
    public void showMenuButton(boolean show) {
    }

    public void showHomeButton(boolean show) {
    }

    public void showProfileButton(boolean show) {
    }
}
