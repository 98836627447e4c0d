/*
 * Pairs a JSON file path with an integer version number.
 */
package com.renvozo.airvid.edit.bean

class JsonConfig(val jsonPath: String, val version: Int)
