/*
 * Shows the animations of every category as one flat list by giving TextAnimItemAdapter a
 * read-only list that joins the categories' lists in order, and maps its item callbacks onto a
 * TextAnimationListener. A position therefore counts across categories. With categories of 3 and 2
 * animations, position 4 is the second animation of the second category. setSelectedId and
 * updateItem rebuild the joined list on each call to turn an animation into its position.
 */
package com.renvozo.airvid.edit.adapter

import android.view.View
import com.renvozo.airvid.entity.text.anim.TextAnimationCategoryEntity
import com.renvozo.airvid.entity.text.anim.TextAnimationEntity

/** The animations of all categories in one row: TextAnimItemAdapter over the categories' lists, selected by id. */
class TextAnimAdapter(private val categories: List<TextAnimationCategoryEntity>) : TextAnimItemAdapter(object : AbstractList<TextAnimationEntity>() {
    /**
     * The size is the sum of the category sizes. get joins all lists again on every call before
     * indexing.
     */
    override val size get() = categories.sumBy { it.animationEntityList.size }
    override fun get(index: Int) = categories.flatMap { it.animationEntityList }[index]
}) {
    private fun all() = categories.flatMap { it.animationEntityList }

    fun setListener(l: TextAnimationListener) {
        listener = object : TextAnimationItemListener {
            override fun onItemSelected(view: View, position: Int, entity: TextAnimationEntity) = l.onItemClick(view, position, entity)
            override fun onItemDownload(view: View, entity: TextAnimationEntity) = l.onDownload(view, entity)
            override fun onItemUnavailable(view: View, position: Int) = l.onShowUpgradeDialog(view, position)
        }
    }

    // indexOfFirst yields -1 when no animation has this id, and that -1 is passed on to
    // setSelected unchanged.
    fun setSelectedId(id: String) = setSelected(all().indexOfFirst { it.mId == id })

    // The position comes from equals over the joined list, or -1 when the entity is not in it.
    fun updateItem(entity: TextAnimationEntity) = notifyItemChanged(all().indexOf(entity))

    interface TextAnimationListener {
        fun onItemClick(view: View, position: Int, entity: TextAnimationEntity)
        fun onDownload(view: View, materialEntity: TextAnimationEntity)
        fun onShowUpgradeDialog(view: View, position: Int)
    }
}
