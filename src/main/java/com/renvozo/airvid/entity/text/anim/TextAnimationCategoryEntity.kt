/*
 * Serves both as a Room row and as a Gson model. categoryId is the primary key column _id and is
 * read from the JSON field category_id, and is_available maps to isAvailable. The list of
 * animations in the category is not a column: it is held only in memory and is filled in after
 * loading.
 */
package com.renvozo.airvid.entity.text.anim

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 动画文字分类（TEXT_ANIMATION_CATEGORY 表）
 */
@Entity(tableName = "TEXT_ANIMATION_CATEGORY")
class TextAnimationCategoryEntity(@PrimaryKey @SerializedName("category_id") @ColumnInfo(name = "_id") var categoryId: String,
                                  @ColumnInfo(name = "NAME") var name: String,
                                  @SerializedName("is_available") @ColumnInfo(name = "IS_AVAILABLE") var isAvailable: Int,
                                  @ColumnInfo(name = "SORT") var sort: Int,
                                  @ColumnInfo(name = "IS_LOCAL") var isLocal: Int) : Serializable {
    /**
     * Ignore keeps this list out of the table; an object built through the constructor, as Room
     * builds loaded rows, starts with it empty.
     */
    @Ignore var animationEntityList: MutableList<TextAnimationEntity> = ArrayList()
}
