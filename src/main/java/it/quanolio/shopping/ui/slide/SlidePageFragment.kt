/*
 * Builds one walkthrough page. newInstance stores the slide text and drawable ID in the fragment
 * arguments, which survive recreation, and onViewCreated reads them back into the text and image
 * views.
 */
package it.quanolio.shopping.ui.slide

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import it.quanolio.shopping.R

// Instances of this class are fragments representing a single
// object in our collection.
class SlidePageFragment : Fragment(R.layout.fragment_slide) {

    private fun setViewData(view: View) {
        arguments?.getString(SLIDE_TEXT)?.let {
            view.findViewById<TextView>(R.id.slide_text).text = it
        }
        // getInt returns 0 when the key is missing, so this branch runs whenever arguments exist.
        arguments?.getInt(SLIDE_IMAGE)?.let {
            view.findViewById<ImageView>(R.id.slide_image).setImageResource(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViewData(view)
    }

    companion object {
        private const val SLIDE_TEXT = "slide_text"
        private const val SLIDE_IMAGE = "slide_image"

        /**
         * Callers pass a string that is already formatted, because the fragment does no formatting
         * of its own.
         */
        fun newInstance(slideText: String, @DrawableRes image: Int) = SlidePageFragment().apply {
            arguments = bundleOf(
                SLIDE_TEXT to slideText,
                SLIDE_IMAGE to image
            )
        }
    }
}
