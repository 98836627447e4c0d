package com.renvozo.airvid.entity.country

/**
 * 测试用的选择地区
 */
class ISOLocationEntity(var countryCode: String? = null)
