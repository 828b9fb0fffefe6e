package it.quanolio.shopping.util.widgets

import android.view.View
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout

// consumes all touch events on the tabs so they can't be clicked
fun TabLayout.disableTabClick(): LinearLayout {
    // Throws if the first child isn't a LinearLayout; tabs added later stay clickable.
    val child = getChildAt(0) as LinearLayout
    val count = child.childCount
    for (i in 0 until count) {
        // Returning true consumes each touch before the tab can handle it.
        child.getChildAt(i).setOnTouchListener(View.OnTouchListener { v, event -> true })
    }
    return child
}
