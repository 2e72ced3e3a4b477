package com.obvizo.v2.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obvizo.v2.fragments.photos.PhotoListPinterest;

/**
 * A section with subsections: one page each in a pager, under the section's navbar.
 */
public class SimpleNavbarPagerFragment extends SimpleNavbarFragment {
    protected ViewPager mPager;

    public SimpleNavbarPagerFragment() {
    }

    public SimpleNavbarPagerFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    /**
     * The navbar comes back whole on a photo grid page that is selected.
     */
    protected void initPagerBehaviour() {
        // mPager must be set before this is called.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // FragmentPagerAdapter gives its pages the tag "android:switcher:<pager
                // id>:<position>". A page not yet made gives null, which is no PhotoListPinterest.
                Fragment page = getChildFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + position);
                if (page instanceof PhotoListPinterest) ((PhotoListPinterest) page).resetNavBar();
            }
        });
    }
}
