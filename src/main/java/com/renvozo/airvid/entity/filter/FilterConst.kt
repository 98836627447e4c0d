/*
 * Holds filter codes and an original-filter display name as compile-time string constants.
 */
package com.renvozo.airvid.entity.filter

interface FilterConst {

    companion object {
        const val C_F000: String = "F000"
        const val C_ORI000: String = "ORI000"

        const val M_NAME_ORIGINAL = "Original"
        const val M_ORI001 = "ORI001"
    }

}
