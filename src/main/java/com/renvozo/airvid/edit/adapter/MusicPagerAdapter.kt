/*
 * Pages through music categories, with one MusicListFragment per category created up front in the
 * same order as categoryEntities. A fragment receives its category's track list the first time
 * getItem finds it empty. selectPage hides the previously shown fragment and shows the new one,
 * passing the current music entity and cached crop from the two setters, so those setters must be
 * called before selectPage to take effect.
 */
package com.renvozo.airvid.edit.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.renvozo.airvid.edit.bean.SimpleMusicEntity
import com.renvozo.airvid.edit.fragment.MusicListFragment
import com.renvozo.airvid.entity.music.MusicCategoryEntity
import com.renvozo.airvid.entity.music.MusicEntity
import com.renvozo.airvid.widget.viewpager.AirVidFragmentPagerAdapter

class MusicPagerAdapter(fragmentManager: FragmentManager, private val categoryEntities: List<MusicCategoryEntity>) : AirVidFragmentPagerAdapter(fragmentManager) {

    /**
     * Passed to the fragment that selectPage shows.
     */
    private var musicEntity: MusicEntity? = null
    private var cacheMusicEntity: SimpleMusicEntity? = null
    private val fragments = ArrayList<MusicListFragment>()
    private var currentPosition = 0
    /**
     * The page shown before the latest selectPage call; it is hidden when the selection changes.
     */
    private var previousPosition = 0

    init {
        categoryEntities.forEach {
            fragments.add(MusicListFragment.newInstance())
        }
    }

    fun setMusicEntity(musicEntity: MusicEntity?) {
        this.musicEntity = musicEntity
    }

    override fun getCount() = fragments.size

    /**
     * Positions outside the fragment list return null.
     */
    override fun getItem(position: Int): Fragment? {
        var fragment: Fragment? = null
        if (position in 0 until fragments.size) {
            fragment = fragments[position]
            // Each fragment receives its data only while it is empty, so later calls reuse what it
            // already holds.
            if (fragment.isDataEmpty()) {
                val musicCategoryEntity = categoryEntities[position]
                fragment.setData(musicCategoryEntity.categoryId, musicCategoryEntity.musicEntities as ArrayList<MusicEntity>)
            }
        }
        return fragment
    }

    override fun getPageTitle(position: Int) = categoryEntities[position].name

    fun setCacheMusicEntity(musicEntity: SimpleMusicEntity?) {
        this.cacheMusicEntity = musicEntity
    }


    /**
     * Positions outside the list are ignored; selecting the current page again shows it again
     * without hiding it first.
     */
    fun selectPage(position: Int) {
        if (position in 0 until fragments.size) {
            previousPosition = currentPosition
            currentPosition = position
            if (previousPosition != currentPosition) {
                val preMusicListFragment = getItem(previousPosition) as MusicListFragment
                preMusicListFragment.hide()
            }

            val item = getItem(currentPosition)
            if (item is MusicListFragment) {
                item.show(true, musicEntity, cacheMusicEntity)
            }
        }
    }

    /**
     * Returns the index of the first category whose id matches, or -1 when none does.
     */
    fun findCategoryPosition(defaultCategoryId: String?): Int {
        for (i in 0 until categoryEntities.size) {
            if (defaultCategoryId == categoryEntities[i].categoryId) {
                return i
            }
        }

        return -1
    }

    /**
     * Hides every fragment but leaves currentPosition and previousPosition unchanged.
     */
    fun resetFragments() {
        fragments.forEach {
            it.hide()
        }
    }
}
