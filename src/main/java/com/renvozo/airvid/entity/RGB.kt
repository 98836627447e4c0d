package com.renvozo.airvid.entity

/**
 * 背景颜色
 */
class RGB(var r: Int, var g: Int, var b: Int)
