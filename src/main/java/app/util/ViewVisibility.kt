package app.util

import android.view.View

fun show(view: View) = view.show()

fun hide(view: View) = view.hide()

fun showView(view: View) = view.show()

fun hideView(view: View) = view.hide()

fun invisibleView(view: View) = view.invisible()

fun trackingShowView(view: View) = view.show()

fun trackingHideView(view: View) = view.hide()
