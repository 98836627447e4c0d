/*
 * Builds the music screen's pages from a list of music types. Each position becomes a
 * MusicListFragment keyed by that type's id. The title is the Chinese name when DBHelper's current
 * language is LANGUAGE_CN and the English name otherwise. The context is not kept, and the types
 * list is read on every call, so changing it needs notifyDataSetChanged.
 */
package com.renvozo.airvid.material.music;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.MusicTypeEntity;

import java.util.List;

/** One music list page per music type, titled with the type's name in the app's language. */
public class MusicPagerAdapter extends FragmentPagerAdapter {
    private final List<MusicTypeEntity> types;

    public MusicPagerAdapter(Context context, FragmentManager fm, List<MusicTypeEntity> types) {
        super(fm);
        this.types = types;
    }

    @Override
    public Fragment getItem(int position) {
        return MusicListFragment.newInstance(types.get(position).getId());
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        MusicTypeEntity type = types.get(position);
        return DBHelper.getCurrentLanguage() == DBHelper.LANGUAGE_CN ? type.getNameZN_C() : type.getNameEN();
    }
}
