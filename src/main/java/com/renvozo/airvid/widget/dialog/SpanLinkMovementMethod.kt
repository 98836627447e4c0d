/*
 * Lets a TextView fire a ClickableSpan on touch-up at the touched character and select that span's
 * range on touch-down. All other touches go to Touch for scrolling. Focus and initialize move the
 * caret to the end of the text.
 */
package com.renvozo.airvid.widget.dialog

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.Touch
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class SpanLinkMovementMethod : LinkMovementMethod() {

    override fun canSelectArbitrarily(): Boolean {
        return true
    }

    override fun onTakeFocus(widget: TextView, text: Spannable, direction: Int) {
        // Moving focus forward/down only resets the cursor while the text is not laid out yet
        if ((direction and (View.FOCUS_FORWARD or View.FOCUS_DOWN)) != 0) {
            if (widget.layout == null) {
                Selection.setSelection(text, text.length)
            }
        } else {
            // Any direction other than forward or down always moves the caret to the end.
            Selection.setSelection(text, text.length)
        }
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action: Int = event.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Maps the touch point into layout coordinates by subtracting padding and adding
            // scroll. For example, x = 120 with totalPaddingLeft 16 and scrollX 0 gives 104.
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val offset = layout.getOffsetForHorizontal(line, x.toFloat())
            // A zero-length range returns the spans covering that offset, and only the first one
            // is used.
            val links = buffer.getSpans(offset, offset, ClickableSpan::class.java)

            if (links.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget)
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]))
                }
                // Consuming the event keeps Touch from also handling a link tap.
                return true
            }
        }
        return Touch.onTouchEvent(widget, buffer, event)
    }

    /**
     * Does not call super and only places the caret at the end.
     */
    override fun initialize(widget: TextView, text: Spannable) {
        Selection.setSelection(text, text.length)
    }
}
