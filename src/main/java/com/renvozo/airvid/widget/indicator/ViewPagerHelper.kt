package com.renvozo.airvid.widget.indicator

import android.support.v4.view.ViewPager

object ViewPagerHelper {

    fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager, onPageSelected: ((position: Int) -> Unit)? = null) {
        viewPager.addOnPageChangeListener(PageChangeListener(magicIndicator, onPageSelected))
    }

    /**
     * Forwards every ViewPager event to the indicator, and page selections to the optional
     * callback too.
     */
    private class PageChangeListener(private val indicator: MagicIndicator, private val pageSelectedCallback: ((position: Int) -> Unit)?) : ViewPager.OnPageChangeListener {

        private var pendingInitialSelect = true

        override fun onPageScrollStateChanged(state: Int) {
            indicator.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // Only the first scroll report that has no offset at all dispatches its page as
            // selected, to both the indicator and the callback. The flag then keeps it from
            // happening again.
            if (pendingInitialSelect) {
                if (positionOffset == 0F && positionOffsetPixels == 0) {
                    onPageSelected(position)  // 首次回调且无偏移时补发一次页面选中
                    pendingInitialSelect = false
                }
            }
        }

        override fun onPageSelected(position: Int) {
            indicator.onPageSelected(position)
            pageSelectedCallback?.invoke(position)
        }
    }
}
