/*
 * Wraps a no-argument lambda as a Runnable, invoking it each time run is called.
 */
package com.renvozo.airvid.widget.edittext

internal class RunnableAdapter(private val action: () -> Unit) :Runnable {
    override fun run() {
        action.invoke()
    }
}
