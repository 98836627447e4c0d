package com.renvozo.airvid.entity

/** A change to a list: what happened, the item, where, the position to show next, and the new size. */
class UpdateData<T>(val action: Action, val data: T?, val index: Int, val selectIndex: Int, val size: Int) {
    enum class Action { INSERT, REMOVE, UPDATE }
}
