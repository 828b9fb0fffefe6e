/*
 * Shows a demographics prompt as a bottom sheet with an action button and a skip link. Each
 * control dismisses the sheet and then invokes the matching callback supplied by the caller. Views
 * come from the inflated redirect layout, their texts are filled from string resources, and the
 * sheet uses a transparent bottom-sheet theme.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.sillebroen.R

class DynamicDemographicsDialogFragment(
    private val onRedirectClicked: () -> Unit,
    private val onSkipClicked: () -> Unit
) : BottomSheetDialogFragment() {

    // The framework re-creates a shown sheet through this constructor. Having no callbacks, such a sheet
    // closes; the re-created screen shows its own.
    constructor() : this({}, {})

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-null saved state means the sheet was rebuilt with the no-argument constructor, so
        // it closes before any views or listeners are bound.
        if (savedInstanceState != null) return dismiss()
        setTitle(view.findViewById(R.id.tv_bottomsheet_redirect_title))
        setDescription(view.findViewById(R.id.tv_bottomsheet_redirect_desc))
        val btnAction = view.findViewById<QuanolioButton>(R.id.btn_bottomsheet_action)
        val tvSkip = view.findViewById<TextView>(R.id.tv_bottomsheet_skip)

        // The OK label is set only while a context is attached; otherwise the button keeps the
        // layout's own text.
        context?.getString(it.quanolio.shopping.R.string.ok)?.let { btnAction.setText(it) }
        btnAction.setOnClickListener {
            dismiss()
            onRedirectClicked()
        }
        tvSkip.setOnClickListener {
            dismiss()
            onSkipClicked()
        }
    }

    private fun setDescription(view: TextView) {
        view.text = context?.getString(it.quanolio.shopping.R.string.onb_demographics_message)
    }

    private fun setTitle(view: TextView) {
        view.text = context?.getString(it.quanolio.shopping.R.string.onb_demographics_title)
    }

    /**
     * Inflated without attaching to the container, since the dialog adds the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(it.quanolio.shopping.R.layout.persistent_bottom_sheet_redirect, container, false)
    }

    override fun getTheme(): Int {
        return it.quanolio.shopping.R.style.TransparentBottomSheetDialog
    }
}
