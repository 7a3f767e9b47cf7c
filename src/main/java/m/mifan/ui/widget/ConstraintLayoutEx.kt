/*
 * Extensions that swap a ConstraintLayout's constraints at runtime, from either a layout resource
 * or a ConstraintSet. They put back the visibility of chosen views that applying the set would
 * change. They also add full-size child layouts and later remove them by a tag built from the
 * layout id.
 */
package m.mifan.ui.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

inline fun ConstraintLayout.cloneConstraintSet(): ConstraintSet {
    return ConstraintSet().apply { clone(this@cloneConstraintSet) }
}

private fun ConstraintSet.applyToKeepingVisibility(
    layout: ConstraintLayout,
    vararg visibleViews: View
) {
    // Save `visibility` for view
    val visibilityRecord = mutableMapOf<Int, Int>().apply {
        // Keyed by view id, so views that share an id overwrite each other's saved visibility.
        visibleViews.forEach { put(it.id, it.visibility) }
    }
    applyTo(layout) //this call will make `visibility`:GONE || visibility:INVISIBLE to VISIBLE
    // Restore removed `visibility` to view which original is INVISIBLE or GONE
    visibleViews.forEach { visibilityRecord[it.id]?.let { v -> it.visibility = v } }
}

/**
 * Dynamically modify your `ConstraintLayout` like normal view.
 */
fun ConstraintLayout.updateLayoutParams(
    @LayoutRes newLayout: Int,
    vararg visibleViews: View,
) {
    ConstraintSet().apply {
        clone(context, newLayout)
        // clone(context, layout) reads the constraints from the resource, and applyTo matches them
        // to children by view id.
        applyToKeepingVisibility(this@updateLayoutParams, *visibleViews)
    }
}

/**
 * Dynamically modify your `ConstraintLayout`
 */
fun ConstraintLayout.updateLayoutParams(
    newLayout: ConstraintSet?,
    vararg visibleViews: View,
) {
    // A null set leaves the layout unchanged.
    newLayout ?: return
    newLayout.applyToKeepingVisibility(this@updateLayoutParams, *visibleViews)
}

inline fun ConstraintLayout.addWidget(layoutId: Int): View {
    return LayoutInflater.from(context).inflate(layoutId, this, false)
        .apply {
            // The tag lets removeWidget find the view later without a stored reference; adding the
            // same layout twice gives two views with one tag, and removeWidget removes only the
            // first one findViewWithTag returns.
            this.tag = "widget:$layoutId"
            addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
}

inline fun ConstraintLayout.removeWidget(layoutId: Int) {
    findViewWithTag<View>("widget:$layoutId")?.let(::removeView)
}
