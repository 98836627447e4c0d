package com.renvozo.airvid.album.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvozo.airvid.R;
import com.renvozo.airvid.album.MediaAlbumFragment;

import java.util.ArrayList;
import java.util.List;

/** The old album's pages (MediaProvideActivity): one page of every image and video in the MediaStore. */
public class AlbumPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages = new ArrayList<>();
    private final Context context;

    public AlbumPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        pages.add(new MediaAlbumFragment());
    }

    public List<Fragment> getPages() {
        return pages;
    }

    /** Reloads the selected page, so it shows what the store holds now. */
    public void selectPage(int position) {
        ((MediaAlbumFragment) pages.get(position)).loadMedia(false);
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(R.string.album_title_all);
    }
}
