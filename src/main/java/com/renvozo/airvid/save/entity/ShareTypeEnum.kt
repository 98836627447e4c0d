package com.renvozo.airvid.save.entity

/** Share targets of the save screen. */
enum class ShareTypeEnum { MOMENTS, WECHAT, QQ, QZONE, WEIBO, TIKTOK, YOUTUBE, TWITTER, INSTAGRAM, FACEBOOK, MORE }
