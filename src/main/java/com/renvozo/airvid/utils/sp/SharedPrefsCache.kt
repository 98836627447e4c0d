/*
 * Gives the same typed access as SPConfig to one private SharedPreferences file, under numbered
 * method names. Every put commits synchronously and returns its success flag.
 */
package com.renvozo.airvid.utils.sp

import android.content.Context

/** SharedPreferences file [name]; base of ApplicationConfig. */
open class SharedPrefsCache(context: Context, name: String) {
    private val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * In this non-null overload the elvis turns a null from getString into def, so callers always
     * get a String.
     */
    fun getString3(key: String, def: String): String = sp.getString(key, def) ?: def
    /**
     * JvmName gives the nullable overload its own JVM name, because both overloads would otherwise
     * share the signature (String, String).
     */
    @JvmName("getStringOrNull3")
    fun getString3(key: String, def: String?): String? = sp.getString(key, def)
    fun putString2(key: String, value: String?) = sp.edit().putString(key, value).commit()
    fun getBoolean2(key: String, def: Boolean) = sp.getBoolean(key, def)
    fun putBoolean2(key: String, value: Boolean) = sp.edit().putBoolean(key, value).commit()
    fun getInt3(key: String, def: Int) = sp.getInt(key, def)
    fun putInt2(key: String, value: Int) = sp.edit().putInt(key, value).commit()
    fun getLong3(key: String, def: Long) = sp.getLong(key, def)
    fun putLong2(key: String, value: Long) = sp.edit().putLong(key, value).commit()
}
