package it.quanolio.shopping.ui.home

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Content of a details screen (ViperDetailsActivity): shows the object the host pages to. The
 * host follows this fragment's view creation, pause and resume.
 */
abstract class DetailsContentFragment<T>(@LayoutRes layout: Int = 0) : Fragment(layout) {

    abstract fun updateUI(dataObject: T)
}
