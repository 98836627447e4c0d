/*
 * Feeds a RecyclerView with a fixed custom-style button at position 0, followed by one tile per
 * text template entity. getItemViewType and onBindViewHolder share a one-row offset, so adapter
 * position p shows items[p - 1]. Template tiles draw their state from the entity's own flags (red
 * dot, checked, downloading, availability). Clicks change those same fields, call the constructor
 * callbacks and post a TextTemplateCheckedEvent on the default EventBus. isForbiddenAR together
 * with TextConst.AR_ID_LIST decides which tiles show the forbidden overlay and cannot be selected.
 */
package com.renvozo.airvid.edit.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.bean.event.TextTemplateCheckedEvent
import com.renvozo.airvid.edit.viewmodel.TextTemplateViewModel
import com.renvozo.airvid.entity.text.TextConst
import com.renvozo.airvid.entity.text.template.TextTemplateEntity
import com.renvozo.airvid.kotlinx.ImageLoader
import com.renvozo.airvid.kotlinx.getAppDrawable
import com.renvozo.airvid.kotlinx.inflateView
import com.renvozo.airvid.kotlinx.invisible
import com.renvozo.airvid.kotlinx.onClick4
import com.renvozo.airvid.kotlinx.visible
import com.renvozo.airvid.utils.sp.ApplicationConfig
import kotlinx.android.synthetic.main.item_text_template_material.view.*
import kotlinx.android.synthetic.main.item_text_template_material_custom.view.*
import org.greenrobot.eventbus.EventBus

class TextTemplateListAdapter(
        var items: List<TextTemplateEntity>,
        val templateViewModel: TextTemplateViewModel,
        private val onCustom: () -> Unit,
        private val onChecked: (TextTemplateEntity) -> Unit,
        private val onShowUpgradeDialog: () -> Unit,
        private val onDownload: (TextTemplateEntity) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {

        //普通模板
        private val TYPE_TEMPLATE = 0

        //自定义样式Item
        private val TYPE_CUSTOM = 1
    }

    /**
     * 是否禁止AR
     */
    var isForbiddenAR = false


    override fun getItemCount(): Int {
        // The extra row is the custom button, so three templates give a count of 4.
        return 1 + items.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TemplateViewHolder -> holder.bind(items[position - 1])
            is CustomViewHolder -> holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CUSTOM -> CustomViewHolder(parent, onCustom)
            else -> TemplateViewHolder(parent)
        }
    }


    /**
     *是否AR禁用
     */
    private fun isShowARForbidden(id: String): Boolean {
        // Both must hold, so while isForbiddenAR is false no template is blocked, whatever its id.
        return isForbiddenAR && TextConst.AR_ID_LIST.contains(id)
    }

    inner class CustomViewHolder(parent: ViewGroup, val onCustom: () -> Unit) : RecyclerView.ViewHolder(parent.inflateView(R.layout.item_text_template_material_custom)) {

        fun bind() {
            // Calls onCustom, then clears the first checked template and posts an event without an
            // id.
            itemView.vCustomBtn.onClick4 {
                onCustom.invoke()
                val checkedItem = items.firstOrNull { it.isChecked }
                checkedItem?.let { it.isChecked = false }
                EventBus.getDefault().post(TextTemplateCheckedEvent())
            }
        }
    }

    inner class TemplateViewHolder(val parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateView(R.layout.item_text_template_material)) {

        fun bind(material: TextTemplateEntity) {
            // The red "new" badge shows only for non-VIP users, and only while the template is
            // flagged red and not yet marked as seen.
            itemView.vIvNew.visibility = if (!ApplicationConfig.isVip() && material.isRed == 1 && material.isRedShowed == 0) View.VISIBLE else View.GONE
            val icon = material.icon
            if (icon != null) {
                val imageLoader = ImageLoader(icon)
                imageLoader.imageView = itemView.vTemplateImg
                imageLoader.load()
            }

            // A downloading item never shows the checked border, even if isChecked is set.
            if (material.isChecked && !material.downloading) {
                itemView.vBorder.foreground = getAppDrawable(R.drawable.bg_text_template_checked)
            } else {
                itemView.vBorder.foreground = null
            }

            // The loading GIF is loaded again on every bind; whether it is visible is set just
            // below.
            Glide.with(parent.context)
                    .asGif()
                    .load(R.drawable.item_loading)
                    .into(itemView.vItemLoadingAnim)

            itemView.vItemLoadingAnim.visible()
            if (material.downloading)
                itemView.vItemLoadingAnim.visible()
            else
                itemView.vItemLoadingAnim.invisible()

            if (isShowARForbidden(material.mId)) {
                itemView.vItemForbidden.visible()
            } else {
                itemView.vItemForbidden.invisible()
            }

            // Changes the entity first, so the next bind of this row draws the new state.
            itemView.vItemLayout.onClick4 {

                //标记红点已显示过
                if (material.isRed == 1 && material.isRedShowed == 0) {
                    material.isRedShowed = 1
                }

                // Does not return here, so the download or selection below still runs after the
                // upgrade dialog is requested.
                if (material.isAvailable != 1) {
                    onShowUpgradeDialog.invoke()
                }

                // When downloadMaterial returns true, the row's current adapter position is stored
                // in the entity before onDownload is called.
                if (templateViewModel.downloadMaterial(material)) {
                    material.downloading = true
                    itemView.vItemLoadingAnim.visible()
                    material.indexInList = adapterPosition
                    itemView.vItemLoadingAnim.visible()
                    onDownload.invoke(material)
                } else if (!isShowARForbidden(material.mId)) {
                    onChecked.invoke(material)
                    material.isChecked = true
                }
                // Posted on every click, including forbidden and downloading ones.
                EventBus.getDefault().post(TextTemplateCheckedEvent(material.mId))
            }

        }

    }

    override fun getItemViewType(position: Int): Int {
        // Only the first row is the custom button.
        return when (position) {
            0 -> TYPE_CUSTOM
            else -> TYPE_TEMPLATE
        }
    }


}
