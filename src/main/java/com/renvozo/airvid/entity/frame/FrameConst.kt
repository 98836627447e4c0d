/*
 * Gathers material ID strings for the animation, frame and background categories, their cancel
 * entries and some specific materials, plus animation play-type codes 0 to 2 and two lists of
 * frame IDs.
 */
package com.renvozo.airvid.entity.frame

interface FrameConst {

    companion object {
        /**
         * A plain val, not const, because a list cannot be a compile-time constant; it is built
         * once when the companion loads.
         */
        val headList = listOf("B0012", "B0014")
        /**
         * Holds two B-prefixed IDs like headList, and neither list shares an entry with the other.
         */
        val lastList = listOf("B0013", "B0015")

        /**
         * 素材ID: 动画分类
         */
        const val S_CATEGORY_ID = "S000"
        /**
         * 素材ID: 取消动画选择
         */
        const val S_CANCEL_MATERIAL_ID = "S0000"
        const val S_S0007 = "S0007"
        /**
         * 动画播放方式：正常播放
         */
        const val PLAY_TYPE_DEFAULT = 0
        /**
         * 动画播放方式：片头动画 播放
         */
        const val PLAY_TYPE_HEAD = 1
        /**
         * 动画播放方式：片尾动画 播放
         */
        const val PLAY_TYPE_LAST = 2


        /**
         * 素材ID: 边框分类
         */
        const val B_CATEGORY_ID = "B000"
        /**
         * 素材ID: 取消边框选择
         */
        const val B_CANCEL_MATERIAL_ID = "B0000"

        /**
         * 素材ID: 背景分类
         */
        const val BG_CATEGORY_ID = "BG000"
        /**
         * 素材ID: 背景素材
         */
        const val BG_BG0012_ID = "BG0012"
        /**
         * 素材ID: 背景素材
         */
        const val BG_BG0014_ID = "BG0014"
        /**
         * 素材ID: 取消背景选择
         */
        const val BG_CANCEL_MATERIAL_ID = "BG0000"

    }

}
