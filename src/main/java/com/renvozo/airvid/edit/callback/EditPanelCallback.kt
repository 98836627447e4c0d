/*
 * Declares what an edit panel needs from its host: saving and resetting state, dismissing itself,
 * reporting resource, ratio and text template choices, and reaching the view model, activity,
 * indices and content view.
 */
package com.renvozo.airvid.edit.callback

import android.app.Activity
import android.view.View
import com.renvozo.airvid.edit.EditViewModel
import com.renvozo.airvid.entity.text.template.TextTemplateEntity

interface EditPanelCallback {
    fun resetState()
    fun saveState()

    fun dismissPanel()
    fun onResourceChanged(resourceId: String, resourcePath: String)
    fun onRatioSelected(curRatio: String)

    fun applyTextTemplate(template: TextTemplateEntity)

    fun getViewModel(): EditViewModel

    fun getHostActivity(): Activity

    fun getCurrentIndex(): Int
    fun getTabPosition(): Int

    fun getContentView(): View

    fun setProgressVisible(visible: Boolean)

    fun hideMenu()
}
