/*
 * Gives filter panels a fixed setup order: once the view exists, initView, bindEvent and
 * onLazyLoad run in that order, so views built in initView are ready for the later hooks. Hosts
 * hand in optional callbacks, and saveListener is protected so that subclasses can invoke it.
 */
package com.renvozo.airvid.edit.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

/** Base of the filter panels: view setup hooks and the callbacks the host sets. */
abstract class FilterBaseFragment : Fragment() {
    var comparisonPress: ((Boolean, Int) -> Unit)? = null
    var comparisonRelease: ((Boolean, Int) -> Unit)? = null
    var editClick: (() -> Unit)? = null
    var cardViewSizeChange: ((Boolean, Int) -> Unit)? = null
    protected var saveListener: (() -> Unit)? = null

    abstract fun initView()
    abstract fun bindEvent()
    abstract fun onLazyLoad()

    fun setOnSaveListener(l: () -> Unit) { saveListener = l }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        bindEvent()
        onLazyLoad()
    }
}
