package app.viewtags

import android.view.View
import android.view.ViewGroup
import androidx.core.view.c0_2
import androidx.core.view.d0_2

private val tagKey = ViewTagIds.scopeTag
private val flagKey = ViewTagIds.frozenTag

fun View.disposeViewTree() {
    for (view in d0_2.a(this)) {
        view.getOrCreateScopeTag().dispose()
    }
}

fun ViewGroup.disposeChildren() {
    for (view in c0_2.a(this)) {
        view.getOrCreateScopeTag().dispose()
    }
}

/**
 * Creates the tag on first access and stores it under tagKey, so later calls on the same view
 * return that instance.
 */
private fun View.getOrCreateScopeTag(): ViewScopeTag {
    var tag = getTag(tagKey) as ViewScopeTag?
    if (tag == null) {
        tag = ViewScopeTag()
        setTag(tagKey, tag)
    }
    return tag
}

/**
 * The flag is stored boxed under flagKey.
 */
fun View.setFrozen(flag: Boolean) = setTag(flagKey, flag)
