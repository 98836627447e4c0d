/*
 * Event carrying a list of RGBBean values, which may be null.
 */
package com.renvozo.airvid.edit.bean.event

import com.renvozo.airvid.edit.bean.RGBBean

data class GetMainColorFinishEvent(val rgbList: List<RGBBean>?)
