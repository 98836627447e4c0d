/*
 * With the defaults, a missing upload or url object reads as an empty URL string.
 */
package com.renvozo.airvid.entity.feedback

/**
 * 图片上传地址：upload.url 为上传地址，url.url 为上传后的访问地址
 */
class UploadUrlEntity(var upload: Url = Url(), var url: Url = Url()) {
    class Url(var url: String = "")
}
