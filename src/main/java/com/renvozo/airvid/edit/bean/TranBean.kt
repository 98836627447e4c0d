/*
 * Holds one serializable item with id, thumbnail, Lua path, name and type, plus in and out times
 * that start at zero.
 */
package com.renvozo.airvid.edit.bean

import java.io.Serializable

class TranBean(val id: String,
               val thumbnail: String,
               val luaPath: String,
               val name: String,
               val type: String,
               var outTime: Long = 0L,
               var inTime: Long = 0L,
               var isEat: String = "0") : Serializable
