/*
 * Drives the text tool through three panels shown one at a time in the text container: the
 * subtitle timeline, the template picker and the text editor. It also keeps each subtitle's label
 * track on the engine timeline in step with its text and style. Panels switch through
 * show(fragment), which keeps the timeline panel and hides it, but removes the others. New text
 * builds a whole new track through retrack(), while font, colour and alpha changes rerun the
 * subtitle's stored effect factory on its existing track in restyle(). Style, animation,
 * alignment, selection and removal arrive as EventBus events on the main thread, from construction
 * until the activity is destroyed.
 */
package com.renvozo.airvid.edit.logic

import android.app.AlertDialog
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.CardView
import android.view.View
import android.widget.FrameLayout
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.ApplyFontToSubtitle
import com.renvozo.airvid.edit.EditActivity
import com.renvozo.airvid.edit.EditViewModel
import com.renvozo.airvid.edit.InsertTemplateSubtitleAction
import com.renvozo.airvid.edit.bean.event.ApplyTextFontEvent
import com.renvozo.airvid.edit.bean.event.FontLicenseDialogDismissEvent
import com.renvozo.airvid.edit.bean.event.OpenTextEditEvent
import com.renvozo.airvid.edit.bean.event.ShowFontLicenseDialogEvent
import com.renvozo.airvid.edit.bean.event.TemplateTextEditEvent
import com.renvozo.airvid.edit.bean.event.TexStyleEvent
import com.renvozo.airvid.edit.bean.event.TextAlignEvent
import com.renvozo.airvid.edit.bean.event.TextAnimationEvent
import com.renvozo.airvid.edit.bean.event.TextSelectChangeEvent
import com.renvozo.airvid.edit.bean.event.TextTrackRemoveEvent
import com.renvozo.airvid.edit.bean.subtitle.SubtitleEntity
import com.renvozo.airvid.edit.fragment.TextEditFragment
import com.renvozo.airvid.edit.fragment.TextStyleFragment
import com.renvozo.airvid.edit.fragment.TextTemplateFragment
import com.renvozo.airvid.edit.fragment.TextTimelineFragment
import com.renvozo.airvid.entity.text.template.TextTemplateEntity
import com.renvozo.airvid.utils.ColorUtil
import com.renvozo.media.libmveffect.MfxTextEffectFactory
import com.renvozo.mtmvcore.application.media.MTVFXTrack
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.jvm.internal.Ref

/**
 * The text tool: the subtitle timeline, template and editor panels in the text container, and the
 * subtitles' label tracks on the engine timeline.
 */
class TextLogic(private val activity: EditActivity, private val fm: FragmentManager, private val container: FrameLayout, private val cardView: CardView,
                attachTextView: () -> Unit, openTextEditor: () -> Unit, attachTextDrawnCallback: () -> Unit, onDelete: () -> Unit) : LifecycleObserver {
    /**
     * The constructor callbacks are kept under the moments they serve: onPanelBack after a panel
     * closes, onEdit to open the editor, onConfirmed when editing is done, and onDeleted when a
     * track is removed.
     */
    private val onPanelBack = attachTextView
    private val onEdit = openTextEditor
    private val onConfirmed = attachTextDrawnCallback
    private val onDeleted = onDelete
    /**
     * The activity's shared EditViewModel, which serves the current subtitle, its backup and
     * saving of the list.
     */
    private val vm = ViewModelProviders.of(activity).get(EditViewModel::class.java)
    /**
     * The subtitle picked on the timeline. It is separate from the view model's current subtitle
     * and is set and cleared by selection and removal events.
     */
    private var selected: SubtitleEntity? = null
    /**
     * Built on first use and then reused, so its listeners survive panel switches.
     */
    private var timelineFragment: TextTimelineFragment? = null
    /**
     * The fragment now in the container; the next show() hides or removes it.
     */
    private var shown: Fragment? = null

    init {
        // Registration starts here. release() unregisters when the activity's lifecycle reaches
        // ON_DESTROY, so no events reach this object after that.
        EventBus.getDefault().register(this)
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        EventBus.getDefault().unregister(this)
    }

    /** Opens the tool on its subtitle timeline. */
    fun show() {
        activity.pausePlayer()
        showPanel()
    }

    fun showPanel() {
        // The timeline fragment is created only once; later calls show the same instance again.
        show(timelineFragment ?: TextTimelineFragment.newInstance().apply {
            timelineFragment = this
            setOnClickAddSubtitle { showTemplates() }
            // Done saves the subtitle list to the project and hides the container. The fragment
            // stays added.
            setOnDone {
                vm.saveSubtitles()
                hide()
            }
        })
    }

    private fun showTemplates() {
        // A fresh template fragment is created on each call; show() removes it when another panel
        // replaces it.
        show(TextTemplateFragment.newInstance(TextTemplateFragment.FROM_TIMELINE).apply {
            setOnCheckedTemplate { entity, fontPath -> insertTemplate(entity, fontPath) }
            setOnClose {
                // Closing the picker undoes the trial insert. The latest subtitle's track leaves
                // the timeline and is released first, while that subtitle is still the latest, and
                // then the subtitle itself is dropped.
                vm.getLatestSubtitleEntity()?.let { removeTrack(it.labelTrack) }
                vm.removeLatestSubtitle()
                onPanelBack()
            }
            setOnDone { onEdit() }
        })
    }

    fun openTextEditor() {
        // Nothing happens without a current subtitle. The backup taken next is what the close
        // handler restores.
        val subtitle = vm.getCurSubtitle() ?: return
        vm.backupCurrSubtitle()
        // The event is posted sticky, so the editor fragment gets the current text even though it
        // subscribes after this post. onTextConfirmed removes it.
        EventBus.getDefault().postSticky(TemplateTextEditEvent(subtitle.text))
        show(TextEditFragment.newInstance(TextEditFragment.TYPE_FROM_TEMPLATE).apply {
            // Every text change rebuilds the current subtitle's track with the new text.
            setOnTextChanged { text -> vm.getCurSubtitle()?.let { retrack(it, text) } }
            setOnDone { onConfirmed() }
            setOnClose {
                // Close first rebuilds the track from the backup's text, then recoverySubtitle
                // restores the rest, so the timeline shows the old label again.
                vm.getBackupSubtitle()?.let { backup -> vm.getCurSubtitle()?.let { retrack(it, backup.text) } }
                vm.recoverySubtitle()
                onPanelBack()
            }
        })
    }

    fun editingSubtitle() = vm.getCurSubtitle()

    /**
     * The subtitle from the last selection event, not necessarily the one being edited.
     */
    fun selectedSubtitle() = selected

    /**
     * Clears both the local pick and the view model's checked subtitle.
     */
    fun clearSelection() {
        selected = null
        vm.resetCheckedSubtitle()
    }

    /** The project keeps the subtitle list as it now stands. */
    fun refreshList() = vm.saveSubtitles()

    /**
     * When the text is emptied, the newest subtitle is dropped and the timeline panel returns.
     */
    fun onTextCleared() {
        vm.removeLatestSubtitle()
        showPanel()
    }

    fun onTextConfirmed() {
        // Removes the sticky text from openTextEditor before saving, so a later editor does not
        // receive stale text.
        EventBus.getDefault().removeStickyEvent(TemplateTextEditEvent::class.java)
        vm.saveSubtitles()
    }

    private fun show(fragment: Fragment) {
        container.visibility = View.VISIBLE
        // commitNowAllowingStateLoss runs the change at once, so shown is accurate by the next
        // call, even after the state has been saved.
        fm.beginTransaction().apply {
            // The timeline fragment is only hidden, so the same instance can come back. Any other
            // panel is removed and rebuilt the next time it opens.
            shown?.let { if (it === timelineFragment) hide(it) else remove(it) }
            // A fragment that is already added (only the kept timeline) is shown again rather than
            // added twice.
            if (fragment.isAdded) show(fragment) else add(container.id, fragment)
        }.commitNowAllowingStateLoss()
        shown = fragment
    }

    private fun hide() {
        // Hides rather than removes and leaves shown set, so the next show() swaps it out.
        shown?.let { fm.beginTransaction().hide(it).commitNowAllowingStateLoss() }
        container.visibility = View.GONE
    }

    /** A template picked: a label track of its look, placed at the playhead, becomes the latest subtitle. */
    private fun insertTemplate(entity: TextTemplateEntity?, fontPath: String) {
        // Without a timeline or a player nothing changes, not even the earlier trial track.
        val timeline = activity.timeline ?: return
        val player = activity.player ?: return
        // Each pick replaces the previous trial by removing the latest subtitle's track first. A
        // null template then also drops that subtitle.
        vm.getLatestSubtitleEntity()?.let { removeTrack(it.labelTrack) }
        if (entity == null) {
            vm.removeLatestSubtitle()
            return
        }
        val factory = MfxTextEffectFactory()
        factory.setConfigPath(entity.upZipPath ?: "")
        // The track starts with the input hint as its text. If the factory gives no track, the old
        // trial is already gone and nothing new is added.
        val track = factory.generateTrack(activity.getString(R.string.text_input_hint)) ?: return
        factory.runEffectOnTrack(track)
        // The font path goes into a Ref.ObjectRef, a mutable holder passed to the action.
        val font = Ref.ObjectRef<String>().apply { element = fontPath }
        // The template type falls back to "ARText" when the template's config has none.
        vm.newSubtitleEntity(track, InsertTemplateSubtitleAction(track, factory, track, timeline, player, activity,
                entity.upZipPath ?: "", entity, font, track.string ?: "", entity.configEntity?.type ?: "ARText"))
    }

    /** Puts a new subtitle's track on the timeline for up to 3 s from its start. */
    fun addSubtitle(subtitle: SubtitleEntity) {
        val total = activity.timeline?.duration ?: return
        // The duration is 3000 ms, capped by what is left of the timeline and floored at 0. A
        // subtitle at 8000 ms on a 10000 ms timeline gets 2000; one at 12000 ms gets 0.
        subtitle.duration = Math.max(Math.min(3000L, total - subtitle.start), 0L)
        place(subtitle, subtitle.labelTrack)
        // The track is placed before it is added, so it enters the timeline with its final times.
        activity.timeline?.addVFXTrack(subtitle.labelTrack)
    }

    /** Subtitles of a reopened draft get their label tracks back. */
    fun restore(subtitles: List<SubtitleEntity>) {
        // Passing false skips removing the existing labelTrack. Each subtitle gets a fresh track
        // from its saved text, style and placement.
        subtitles.forEach { retrack(it, it.text, false) }
    }

    private fun place(subtitle: SubtitleEntity, track: MTVFXTrack) {
        track.setStartPos(subtitle.start)
        track.setDuration(subtitle.duration)
        track.setZOrder(subtitle.order.toInt())
        // A centre of exactly (0, 0) counts as unset and leaves the track's own centre.
        if (subtitle.cx != 0f || subtitle.cy != 0f) track.setCenter(subtitle.cx, subtitle.cy)
        track.setScale(subtitle.scale)
        track.setRotateAngle(subtitle.angle)
    }

    /** The label is the track's text, so new text takes a new track in the old one's place. */
    private fun retrack(subtitle: SubtitleEntity, text: String, hasTrack: Boolean = true) {
        val timeline = activity.timeline ?: return
        // A factory is built from the template folder only when the subtitle has none, then cached
        // on the subtitle for restyle().
        val factory = subtitle.factory ?: MfxTextEffectFactory().also {
            it.setConfigPath(subtitle.templateMaterialPath)
            subtitle.factory = it
        }
        // The style is set first, so the new track is generated with the current font and colours.
        applyStyle(subtitle, factory)
        val track = factory.generateTrack(text) ?: return
        factory.runEffectOnTrack(track)
        place(subtitle, track)
        // The old track is removed only after the new one exists. If generateTrack fails, the
        // subtitle keeps its old track and text.
        if (hasTrack) removeTrack(subtitle.labelTrack)
        subtitle.labelTrack = track
        subtitle.text = text
        timeline.addVFXTrack(track)
        // The animation is set again because the track is new.
        vm.setTrackAnimation(track, subtitle.templateConfig)
    }

    private fun removeTrack(track: MTVFXTrack) {
        // The track is released only if it is not already natively released, so it is never
        // released twice.
        activity.timeline?.removeVFXTrack(track)
        if (!track.isNativeReleased) track.release()
    }

    /** The subtitle's font and colours go to its effect factory, for the tracks it runs on. */
    private fun applyStyle(subtitle: SubtitleEntity, factory: MfxTextEffectFactory) {
        // An empty font path leaves the factory's font as it is.
        if (subtitle.fontPath.isNotEmpty()) factory.setConfigValueString("fontPath", subtitle.fontPath)
        // Each colour string goes through ColorUtil.rgba2Int, and values it returns null for are
        // skipped. The int is split by byte, highest first, each divided by 255, so 0xFF000080
        // gives (1, 0, 0, 0.502).
        subtitle.templateConfig?.apply {
            mapOf("fontColor" to fontColor, "hollowColor" to hollowColor, "shadowColor" to shadowColor, "outlineColor" to outlineColor,
                    "backColor" to backColor).forEach { (key, hex) ->
                ColorUtil.rgba2Int(hex)?.let { factory.setConfigValueVec4(key, (it ushr 24) / 255f, (it shr 16 and 0xff) / 255f, (it shr 8 and 0xff) / 255f, (it and 0xff) / 255f) }
            }
        }
    }

    private fun restyle() {
        // This needs a current subtitle with a cached factory; otherwise the change stays in the
        // config until the next retrack.
        val subtitle = vm.getCurSubtitle() ?: return
        val factory = subtitle.factory ?: return
        applyStyle(subtitle, factory)
        // Reruns the effect on the existing track, unlike retrack, so the track object is kept.
        factory.runEffectOnTrack(subtitle.labelTrack)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplyFont(event: ApplyTextFontEvent) {
        val subtitle = vm.getCurSubtitle() ?: return
        // ApplyFontToSubtitle updates the subtitle, then restyle passes its font and colours to
        // the factory and reruns it.
        ApplyFontToSubtitle(event.fontEntity.savePath ?: "", event.fontEntity, activity).invoke(subtitle)
        restyle()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTextStyle(event: TexStyleEvent) {
        val subtitle = vm.getCurSubtitle() ?: return
        // A subtitle without a config gets a new one, so a style change works even without a
        // template.
        val config = subtitle.templateConfig ?: TextTemplateEntity.ConfigEntity().also { subtitle.templateConfig = it }
        // A null colour stores an empty string.
        val hex = event.color?.let { ColorUtil.hexInt2String(it) } ?: ""
        when (event.type) {
            TextStyleFragment.FragmentTypeEnum.TEXT -> config.fontColor = hex
            TextStyleFragment.FragmentTypeEnum.HOLLOW -> { config.hollowColor = hex; config.hollowRatio = event.ratio }
            TextStyleFragment.FragmentTypeEnum.SHADOW -> { config.shadowColor = hex; config.shadowRatio = event.ratio }
            TextStyleFragment.FragmentTypeEnum.OUTLINE -> { config.outlineColor = hex; config.outlineRatio = event.ratio }
            // Background and transparency store the 0–100 ratio as a fraction string, so 40
            // becomes "0.4"; the other kinds store the ratio raw.
            TextStyleFragment.FragmentTypeEnum.BACKGROUND -> { config.backColor = hex; config.backAplpha = (event.ratio / 100f).toString() }
            TextStyleFragment.FragmentTypeEnum.TRANSPARENCY -> {
                config.trackAlpha = (event.ratio / 100f).toString()
                // Transparency also sets the track's alpha directly, without waiting for restyle.
                subtitle.labelTrack.setAlpha(event.ratio / 100f)
            }
        }
        restyle()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTextAnimation(event: TextAnimationEvent) {
        val subtitle = vm.getCurSubtitle() ?: return
        val config = subtitle.templateConfig ?: TextTemplateEntity.ConfigEntity().also { subtitle.templateConfig = it }
        // A "none" animation stores an empty id and strips the track's actions and music. Any
        // other animation is applied through the view model.
        config.actionID = if (event.animationEntity.isNone) "" else event.animationEntity.id
        if (event.animationEntity.isNone) {
            subtitle.labelTrack.removeAllActions()
            subtitle.labelTrack.setMusic(null)
        } else {
            vm.setTrackAnimation(subtitle.labelTrack, config)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTextAlign(event: TextAlignEvent) {
        // Stores the alignment's ordinal on the current subtitle.
        vm.modifySubtitleEntity { horizontalAlign = event.textAlign.ordinal }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectChange(event: TextSelectChangeEvent) {
        if (event.isSelected) {
            selected = event.subtitleEntity
            vm.checkedCurSubtitle(event.subtitleId)
        } else if (vm.unSelectSubtitle(event.subtitleId)) {
            selected = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenTextEdit(event: OpenTextEditEvent) {
        // Makes the event's subtitle current before opening the editor, which reads
        // getCurSubtitle.
        vm.checkedCurSubtitle(event.subtitleEntity.id)
        onEdit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTrackRemoved(event: TextTrackRemoveEvent) {
        if (selected?.labelTrack !== event.track) selected = null
        onDeleted()
        // A track that is already natively released is not removed again.
        if (!event.track.isNativeReleased) removeTrack(event.track)
    }

    /** Fonts under licence download only after the user accepts the licence. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowFontLicense(event: ShowFontLicenseDialogEvent) {
        // Accept, cancel and back each post a dismiss event that carries whether the licence was
        // accepted.
        AlertDialog.Builder(activity)
                .setMessage(R.string.text_font_license)
                .setPositiveButton(R.string.text_font_license_accept) { _, _ -> EventBus.getDefault().post(FontLicenseDialogDismissEvent(true)) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> EventBus.getDefault().post(FontLicenseDialogDismissEvent(false)) }
                .setOnCancelListener { EventBus.getDefault().post(FontLicenseDialogDismissEvent(false)) }
                .show()
    }
}
