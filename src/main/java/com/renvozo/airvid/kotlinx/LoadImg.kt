/*
 * Creates an ImageLoader for this URL, lets the block set its fields, then calls load().
 */
package com.renvozo.airvid.kotlinx

fun String.loadImg(block: ImageLoader.() -> Unit) {
    val imgLoader = ImageLoader(this)
    block.invoke(imgLoader)
    imgLoader.load()
}
