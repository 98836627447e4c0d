/*
 * Holds transition constants, three category ids and the material id that cancels a transition,
 * read as TranConst.X.
 */
package com.renvozo.airvid.entity.tran

interface TranConst {

    companion object {

        //转场分类ID
        const val A_CATEGORY_ID: String = "A0000"
        const val E_CATEGORY_ID: String = "E0000"
        const val S_CATEGORY_ID: String = "S0000"
        const val A_CANCEL_MATERIAL_ID = "AORI0000" //取消转场功能的素材ID

    }
}
