/*
 * Feeds a ViewPager one SampleFragment per Template, in list order, and reports the list's size as
 * the page count.
 */
package com.belrorio.smspopuppro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belrorio.smspopuppro.model.Template;

import java.util.List;

/**
 * One SampleFragment page per pending message.
 */
public class FragmentStatePagerAdapterFragment extends FragmentStatePagerAdapter {

	// number of pages of the popup shown last
	public static int listSize = 0;

	private List<Template> mItems;

	public FragmentStatePagerAdapterFragment(FragmentManager fm, List<Template> items) {
		super(fm);

		mItems = items;
		// Set on every construction, so listSize holds the size of the most recently built
		// adapter's list, and it does not change if that list later grows or shrinks.
		listSize = items.size();
	}

	@Override
	public Fragment getItem(int position) {

		Template item = mItems.get(position);
		// Each template learns the page it sits on before the fragment takes it. For example, the
		// third item gets 2.
		item.setPosition(position);

		SampleFragment fragment = (SampleFragment) SampleFragment.getInstance();
		fragment.setTemplate(item);

		return fragment;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}
}
