/*
 * Routes touches on a TextView through a GestureDetector and reports taps and long presses to an
 * optional listener. onTouchEvent stores the widget and text of the latest touch in lastWidget and
 * lastBuffer. The inner gesture listener reads those fields when a gesture completes, so each
 * gesture is reported against the most recent touch.
 */
package app.util

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.TextView

/**
 * LinkMovementHandler
 *
 * A custom LinkMovementMethod implementation for handling link interactions
 * on [android.widget.TextView] instances.
 *
 * This class provides support for detecting taps and long presses on links,
 * automatically identifying whether the tapped link is a phone number, web URL,
 * or email address, and notifying a registered [LinkClickListener].
 */
class LinkMovementHandler(
    private val listener: LinkClickListener?,
    context: Context?
) : LinkMovementMethod() {

    private val tag = LinkMovementHandler::class.java.simpleName
    private val gestureDetector: GestureDetector
    private var lastWidget: TextView? = null
    private var lastBuffer: Spannable? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        lastWidget = widget
        lastBuffer = buffer
        // The base LinkMovementMethod handling is not called, so ClickableSpan.onClick does not
        // run from here and link actions rest on the listener. Returning false leaves the event
        // unconsumed.
        gestureDetector.onTouchEvent(event)
        return false
    }

    /** Listener to handle link interactions (tap and long press). */
    interface LinkClickListener {
        fun onLongPress2(text: String)
        fun onLinkTapped(text: String, linkType: LinkType)
    }

    /** Enumeration for link types. */
    enum class LinkType { PHONE, WEB_URL, EMAIL_ADDRESS, NONE }

    init {
        // The detector is built here because LinkGestureListener is an inner class that reads this
        // instance's fields.
        gestureDetector = GestureDetector(context, LinkGestureListener())
    }

    inner class LinkGestureListener : GestureDetector.SimpleOnGestureListener() {

        private fun getLinkText(view: TextView?, spannable: Spannable?, event: MotionEvent): String {
            // Converts the touch to layout coordinates by subtracting padding and adding scroll,
            // then finds the character offset under it. When several ClickableSpans cover that
            // offset only the first is used, and a touch outside any span gives an empty string.
            val x = event.x.toInt() - view!!.totalPaddingLeft + view.scrollX
            val y = event.y.toInt() - view.totalPaddingTop + view.scrollY
            val layout = view.layout
            val position = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val links = spannable!!.getSpans(position, position, ClickableSpan::class.java)
            return if (links.isNotEmpty()) {
                spannable.subSequence(
                    spannable.getSpanStart(links[0]),
                    spannable.getSpanEnd(links[0])
                ).toString()
            } else ""
        }

        override fun onDown(event: MotionEvent): Boolean = true

        override fun onLongPress(e: MotionEvent) {
            // The whole buffer is reported, not just a link, and nothing happens when there is no
            // listener.
            val data = lastBuffer.toString()
            listener?.let {
                Log.d(tag, ("\n" +
                        "     ----> Long Click Occurs on TextView with ID: ${lastWidget!!.id}\n" +
                        "     Text: $data\n" +
                        "     <----\n" +
                        "     ").trimIndent())
                it.onLongPress2(data)
            }
        }

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            val text = getLinkText(lastWidget, lastBuffer, event)
            var linkType = LinkType.NONE
            when {
                android.util.Patterns.PHONE.matcher(text).matches() -> {
                    linkType = LinkType.PHONE
                }

                android.util.Patterns.WEB_URL.matcher(text).matches() -> {
                    linkType = LinkType.WEB_URL
                }

                android.util.Patterns.EMAIL_ADDRESS.matcher(text).matches() -> {
                    linkType = LinkType.EMAIL_ADDRESS
                }
            }

            listener?.let {
                Log.d(tag, ("\n" +
                        "     ----> Tap Occurs on TextView with ID: ${lastWidget!!.id}\n" +
                        "     Link Text: $text\n" +
                        "     Link Type: $linkType\n" +
                        "     <----\n" +
                        "     ").trimIndent())
                it.onLinkTapped(text, linkType)
            }
            return false
        }
    }
}
