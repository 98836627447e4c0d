/*
 * Defines install-state codes whose values are not in declaration order: first install is 1, and
 * not-first launch is 2.
 */
package com.renvozo.airvid.entity

interface AppConst {

    companion object {
        /**
         * 初始安装
         */
        const val INIT_INSTALL_APP: Int = 0
        /**
         * 非第一次启动
         */
        const val NOT_FIRST_INSTALL_APP: Int = 2
        /**
         * 第一次安装
         */
        const val FIRST_INSTALL_APP: Int = 1

    }

}
