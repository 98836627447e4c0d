package com.renvozo.airvid.edit.fragment

import android.support.v4.app.Fragment
import android.view.View

/** The fragment's view; throws before onCreateView or after onDestroyView (support 28 lacks Fragment.requireView). */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
