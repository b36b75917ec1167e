/*
 * Extensions that keep a ViewScopeTag in a view's tag under tagKey, create it on first use, and
 * dispose it across views, plus a Boolean flag stored under flagKey.
 */
package app.viewtags

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.allViews

private val tagKey = ViewTagIds.scopeTag
private val flagKey = ViewTagIds.frozenTag

fun View.disposeViewTree() {
    // allViews yields the view itself and every descendant, unlike disposeChildren, which covers
    // only direct children.
    for (view in allViews) {
        view.getOrCreateScopeTag().dispose()
    }
}

fun ViewGroup.disposeChildren() {
    for (view in children) {
        view.getOrCreateScopeTag().dispose()
    }
}

private fun View.getOrCreateScopeTag(): ViewScopeTag {
    var tag = getTag(tagKey) as ViewScopeTag?
    if (tag == null) {
        tag = ViewScopeTag()
        setTag(tagKey, tag)
    }
    return tag
}

fun View.setFrozen(flag: Boolean) = setTag(flagKey, flag)
