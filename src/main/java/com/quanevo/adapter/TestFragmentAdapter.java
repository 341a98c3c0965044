/*
 * Supplies a view pager with TestFragment pages, along with matching titles and icons from two
 * fixed four-entry tables. The page count starts at four and can be set through setCount to any
 * value from 1 to 10. Positions past the end of the tables wrap around using modulo, so page 5
 * shows "Is" with the second icon.
 */
package com.quanevo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quanevo.quanevo.R;
import com.quanevo.fragment.TestFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class TestFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    protected static final String[] CONTENT = new String[]{"This", "Is", "A", "Test",};
    protected static final int[] ICONS = new int[]{
            R.drawable.ic_launcher,
            R.drawable.ic_launcher,
            R.drawable.ic_launcher,
            R.drawable.ic_launcher,
    };

    /**
     * Starts equal to the number of CONTENT entries.
     */
    private int mCount = CONTENT.length;

    public TestFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Wraps the position so that counts above four reuse entries; for example, position 6
        // gives "A".
        return TestFragment.newInstance(CONTENT[position % CONTENT.length]);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TestFragmentAdapter.CONTENT[position % CONTENT.length];
    }

    @Override
    public int getIconResId(int index) {
        return ICONS[index % ICONS.length];
    }

    public void setCount(int count) {
        // Counts outside 1 to 10 are ignored; notifyDataSetChanged makes the pager read getCount
        // again after a change.
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

}
