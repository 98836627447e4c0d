/*
 * Supplies the album pager's pages: either a single pictures page, or a videos page followed by a
 * pictures page. Each page is an AbsAlbumFragment created once in init and kept in fragments.
 * Titles come from a string-resource array in the same order, and selectPage moves image loading
 * to the visible page.
 */
package com.renvozo.airvid.album.tabs

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.renvozo.airvid.R
import com.renvozo.airvid.album.fragment.AbsAlbumFragment
import com.renvozo.airvid.album.fragment.AlbumImageFragment
import com.renvozo.airvid.album.fragment.AlbumVideoFragment
import com.renvozo.airvid.widget.viewpager.AirVidFragmentPagerAdapter

class AlbumPagerAdapter(fm: FragmentManager, private val context: Context, onlyImg: Boolean = false) : AirVidFragmentPagerAdapter(fm) {
    val fragments = mutableListOf<AbsAlbumFragment<*, *>>()

    /**
     * The order must match the fragments added in init, since position indexes both.
     */
    private val titleResIds: IntArray = if (onlyImg) {
        intArrayOf(R.string.album_title_pictures)
    } else {
        intArrayOf(R.string.album_title_videos, R.string.album_title_pictures)
    }

    init {
        if (onlyImg) {
            fragments.add(AlbumImageFragment())
        } else {
            fragments.add(AlbumVideoFragment())
            fragments.add(AlbumImageFragment())
        }
    }

    override fun getCount() = titleResIds.size

    override fun getItem(i: Int): Fragment = fragments[i]

    /**
     * The modulo keeps any position within the title array.
     */
    override fun getPageTitle(position: Int): CharSequence? = context.getString(titleResIds[position % titleResIds.size])

    /**
     * For the video and picture pages, the shown page resumes Glide requests and the other pauses
     * them.
     */
    fun selectPage(position: Int) {
        if (position == 0) {
            fragments[0].resumeGlideRequests()
            fragments[1].pauseGlideRequests()
        } else {
            fragments[0].pauseGlideRequests()
            fragments[1].resumeGlideRequests()
        }
    }
}
