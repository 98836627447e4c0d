/*
 * Builds the TextLogic for the edit screen from the activity's fragment manager, text container
 * and edit card, plus four callbacks. The two attach callbacks pause playback, reveal the seek bar
 * and transparency overlay, hide the text view and show the panel again. openTextEditor either
 * opens the editor or discards an empty subtitle, and onDelete removes the selected subtitle's
 * track. Every callback goes through activity.textLogic, so the returned instance must be stored
 * there before any callback fires.
 */
package com.renvozo.airvid.edit

import android.support.v7.widget.CardView
import android.view.View
import android.widget.FrameLayout
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.bean.event.TextTemplateCheckedEvent
import com.renvozo.airvid.edit.logic.TextLogic
import com.renvozo.airvid.kotlinx.exIsPaused
import com.renvozo.airvid.kotlinx.gone
import com.renvozo.airvid.kotlinx.visible
import org.greenrobot.eventbus.EventBus

internal class TextLogicInitializer(private val activity: EditActivity) : () -> TextLogic {
    /**
     * Creates the text logic for the activity
     */
    override fun invoke(): TextLogic = TextLogic(
            activity,
            activity.supportFragmentManager,
            activity.findViewById<FrameLayout>(R.id.rl_text_container),
            activity.findViewById<CardView>(R.id.cv_edit_container),
            attachTextView = {
                activity.pausePlayer()
                val player = activity.player
                if (player != null && exIsPaused(player)) {
                    // The play icon is shown only when a player exists and reports paused after
                    // pausePlayer.
                    visible(activity.viewBinding.ivEditPlay)
                }
                visible(activity.viewBinding.llEditSeek)
                gone(activity.textView)
                visible(activity.findViewById<View>(R.id.v_transparency))
                activity.textLogic.showPanel()
            },
            openTextEditor = {
                activity.resetEditState()
                val subtitle = activity.textLogic.editingSubtitle()
                if (subtitle != null) {
                    // 字幕无文字且无模板时，删除该字幕
                    if (subtitle.text.isEmpty() && subtitle.templateMaterialPath.isEmpty()) {
                        // A subtitle with neither text nor a template is dropped instead of
                        // edited: its label track leaves the timeline and is released.
                        activity.textView.reset()
                        // With a null timeline the track is not removed, but release below still
                        // runs.
                        activity.timeline?.removeVFXTrack(subtitle.labelTrack)
                        subtitle.labelTrack.release()
                        EventBus.getDefault().post(TextTemplateCheckedEvent(""))
                        activity.textLogic.clearSelection()
                        activity.textLogic.refreshList()
                        activity.textLogic.onTextCleared()
                    } else {
                        activity.textLogic.openTextEditor()
                    }
                }
            },
            attachTextDrawnCallback = {
                activity.pausePlayer()
                val player = activity.player
                if (player != null && exIsPaused(player)) {
                    // Unlike attachTextView, this path also resets the text view and confirms the
                    // text before refreshing the list.
                    visible(activity.viewBinding.ivEditPlay)
                }
                visible(activity.viewBinding.llEditSeek)
                activity.textView.reset()
                gone(activity.textView)
                visible(activity.findViewById<View>(R.id.v_transparency))
                activity.textLogic.onTextConfirmed()
                activity.textLogic.refreshList()
                activity.textLogic.showPanel()
            },
            onDelete = {
                activity.textView.reset()
                val subtitle = activity.textLogic.selectedSubtitle()
                if (subtitle != null) {
                    // Only a selected subtitle loses its track; selection is cleared and the list
                    // refreshed either way.
                    activity.timeline?.removeVFXTrack(subtitle.labelTrack)
                    subtitle.labelTrack.release()
                }
                activity.textLogic.clearSelection()
                activity.textLogic.refreshList()
            }
    )
}
