package com.renvozo.airvid.widget.viewpager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** Base of the app's pagers that keep their fragments. */
public abstract class AirVidFragmentPagerAdapter extends FragmentPagerAdapter {
    public AirVidFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
