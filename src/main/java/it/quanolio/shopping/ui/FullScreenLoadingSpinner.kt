/*
 * Builds a dialog fragment whose view is only a centered progress bar, with the dialog window
 * stretched over the whole screen and made transparent, so the screen below stays visible but
 * takes no touches.
 */
package it.quanolio.shopping.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/**
 * A spinner over the whole screen that blocks the screen below while work runs. It cannot be
 * cancelled by the user: only dismiss() closes it.
 */
class FullScreenLoadingSpinner : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before any dialog is built, so the dialog created from this fragment
        // starts out non-cancelable.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FrameLayout(requireContext()).apply {
            addView(
                ProgressBar(context),
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog and its window exist only by then; without it the
        // window keeps its default size and background.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
