/*
 * Wraps FragmentManager transactions for showing, adding, finding and removing fragments, each
 * committed with state loss allowed. It also offers helpers that color and bold a substring in a
 * SpannableString. A null activity, manager or fragment makes a method return early without
 * starting a transaction.
 */
package com.renvozo.airvid.utils

import android.graphics.Typeface
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.renvozo.airvid.base.BaseActivity

object FragmentUtil {

    fun showOrAddFragment(showFragment: Fragment?, containerViewId: Int,
                          tag: String, manager: FragmentManager?): Boolean {
        // Returns true only when the fragment was newly added; showing an already added fragment,
        // or null input, returns false.
        if (manager == null || showFragment == null) {
            return false
        }
        if (showFragment.isAdded) {
            // commitNowAllowingStateLoss runs the transaction synchronously, so the fragment is
            // shown or attached before this returns.
            manager.beginTransaction().show(showFragment)
                    .commitNowAllowingStateLoss()
        } else {
            manager.beginTransaction().add(containerViewId,
                    showFragment, tag).commitNowAllowingStateLoss()
            return true
        }
        return false
    }

    /**
     * 判断Fragment是否可见
     *
     * @return 可见则返回true，否则返回false
     */
    fun isFragmentVisible(fragment: Fragment?): Boolean {
        return fragment != null && fragment.isAdded && !fragment.isHidden
    }


    fun <T : Fragment> findOrCreateFragment(fragmentManager: FragmentManager,
                                            fragmentClass: Class<T>, Tag: String): T? {
        val fragment = fragmentManager.findFragmentByTag(Tag)
        if (null != fragment) {
            // An existing fragment under the tag is returned as is; a new one is created only when
            // none is found, and it is not added to the manager.
            return fragment as T
        }
        try {
            // newInstance needs a public no-arg constructor; any failure is printed and null is
            // returned.
            return fragmentClass.newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }


    fun removeFragmentByTag(activity: BaseActivity?, tag: String) {
        if (activity == null) {
            return
        }
        val fragment = activity.supportFragmentManager.findFragmentByTag(tag)
        removeFragment(activity, fragment)
    }

    fun removeFragment(activity: BaseActivity?, fragment: Fragment?) {
        if (activity == null || fragment == null) {
            return
        }
        // Unlike showOrAddFragment, this commit is asynchronous, so the fragment is still attached
        // right after the call.
        activity.supportFragmentManager.beginTransaction()
                .remove(fragment).commitAllowingStateLoss()
    }

    fun setColorSpan(spanString: SpannableString, childString: String, color: Int) {
        val parentString = spanString.toString()
        // Only the first case-sensitive match is styled, and an absent childString leaves the
        // string unchanged; e.g. total "Pay 5 now" with child "5" colors and bolds the range from
        // 4 to 5.
        val startIndex = parentString.indexOf(childString, 0, false)
        val span = ForegroundColorSpan(color)
        if (startIndex >= 0) {
            spanString.setSpan(span, startIndex,
                    startIndex + childString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanString.setSpan(StyleSpan(Typeface.BOLD), startIndex,
                    startIndex + childString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }


    /**
     * 给部分文字着色
     *
     * @return SpannableString
     */
    fun buildColorSpan(total: String, child: String, color: Int): SpannableString {
        val spanderString = SpannableString(total)
        FragmentUtil.setColorSpan(spanderString, child, color)
        return spanderString
    }

}
