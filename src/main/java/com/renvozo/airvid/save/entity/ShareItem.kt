/*
 * Value holder pairing icon and title resource ids with a share type.
 */
package com.renvozo.airvid.save.entity

data class ShareItem(val iconResId: Int, val titleResId: Int, val shareType: ShareTypeEnum) {
}
