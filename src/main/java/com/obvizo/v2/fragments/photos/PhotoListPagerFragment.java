/*
 * Hosts a section's photo lists in a ViewPager below the navbar. onCreateView inflates the pager
 * layout into the content view and binds a PhotoListPagerAdapter built from the child fragment
 * manager, the section id, mFirstCell, mUnderNavbar and the template type. It then calls
 * initPagerBehaviour.
 */
package com.obvizo.v2.fragments.photos;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.examplecon.R;
import com.obvizo.v2.adapters.PhotoListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.fragments.SimpleNavbarPagerFragment;

public class PhotoListPagerFragment extends SimpleNavbarPagerFragment {
	private PhotoListPagerAdapter adapter;
	private SettingsConstants.TemplateType mTemplateType;

	public PhotoListPagerFragment() {}

	/**
	 * mTemplateType is set only by this constructor; the no-argument constructor leaves it null.
	 */
	public PhotoListPagerFragment(String pSectionId, int pSubsectionIndex, SettingsConstants.TemplateType template) {
		super(pSectionId, pSubsectionIndex);
		this.mTemplateType = template;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
		mPager = (ViewPager) v.findViewById(R.id.multicat_pager);
		adapter = new PhotoListPagerAdapter(getChildFragmentManager(), mSectionId, mFirstCell, mUnderNavbar, mTemplateType);
		mPager.setAdapter(adapter);
		// Runs after setAdapter, so the pager behaviour is set up on a pager that already has its
		// pages.
		this.initPagerBehaviour();
		return v;
	}
}
