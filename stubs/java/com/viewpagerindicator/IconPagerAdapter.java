// Stand-in for ViewPagerIndicator's com.viewpagerindicator.IconPagerAdapter (served only as an
// apklib, which Maven can't use).
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
