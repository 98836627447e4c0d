package com.renvozo.airvid.entity.frame

/**
 * 本地相框素材的 config.json / style.json
 */
class FrameMaterialConfigEntity(var bgColor: String? = null, var name: String? = null, var styleID: String? = null)
