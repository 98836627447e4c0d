/*
 * Provides a property delegate that throws when read before its first assignment and when assigned
 * a second time, letting a non-null property be set after construction.
 */
package com.renvozo.airvid.utils.ext.delegate

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object DelegatesExt {
    /** A non-null property that may be assigned only once. */
    fun <T> notNullSingleValue(): ReadWriteProperty<Any?, T> = NotNullSingleValueVar()

    private class NotNullSingleValueVar<T> : ReadWriteProperty<Any?, T> {
        private var value: T? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
                value ?: throw IllegalStateException("${property.name} not initialized")

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            // A second set throws even with an equal value. A null first value leaves the slot
            // empty, so it can still be set later.
            this.value = if (this.value == null) value else throw IllegalStateException("${property.name} already initialized")
        }
    }
}
