package com.renvozo.airvid.edit.fragment

/** The pages of TextEditFragment, in pager order. */
enum class TextEditPageEnum {
    INPUT, FONT, STYLE, ANIM
}
