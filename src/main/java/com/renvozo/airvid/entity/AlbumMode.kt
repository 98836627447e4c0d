/*
 * Defines album mode codes 0 to 3 and a text key as compile-time constants, reached through the
 * companion object without an instance.
 */
package com.renvozo.airvid.entity

class AlbumMode {
    companion object {
        /**
         * Text key, kept apart from the numeric mode codes that follow.
         */
        const val KEY = "AlbumMode"

        /**
         * 导入模式
         */
        const val MODE_IMPORT = 0
        /**
         * 添加片段
         */
        const val MODE_ADD = 1
        /**
         * 只能选择单个文件
         */
        const val MODE_SELECT_SINGLE = 2

        /**
         * 只能选择单个图片
         */
        const val MODE_SELECT_SINGLE_PHOTO = 3
    }
}
