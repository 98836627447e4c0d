package com.renvozo.airvid.edit.logic

import com.google.gson.reflect.TypeToken
import com.renvozo.airvid.edit.bean.RGBBean

/**
 * @description：对象声明的方式 用于解析[com.renvozo.airvid.edit.bean.RGBBean]数组对象
 */
internal object RgbBeanListToken : TypeToken<ArrayList<RGBBean>>()
