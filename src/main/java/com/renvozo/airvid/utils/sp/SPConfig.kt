/*
 * Wraps one private SharedPreferences file in typed getters and setters. Every put commits
 * synchronously, blocking the calling thread until the write ends, and returns whether it
 * succeeded.
 */
package com.renvozo.airvid.utils.sp

import android.content.Context

/** SharedPreferences file [name]; base of CropConfig and EditConfig. */
open class SPConfig(context: Context, name: String) {
    private val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getInt(key: String, def: Int) = sp.getInt(key, def)
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).commit()
    fun getString(key: String, def: String?) = sp.getString(key, def)
    fun putString(key: String, value: String?) = sp.edit().putString(key, value).commit()
    fun getBoolean(key: String, def: Boolean) = sp.getBoolean(key, def)
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).commit()
}
