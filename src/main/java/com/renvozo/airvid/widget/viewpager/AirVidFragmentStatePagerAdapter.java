package com.renvozo.airvid.widget.viewpager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/** Base of the app's pagers that save and drop off-screen fragments. */
public abstract class AirVidFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    public AirVidFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
