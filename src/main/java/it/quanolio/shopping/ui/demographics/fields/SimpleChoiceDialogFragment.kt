package it.quanolio.shopping.ui.demographics.fields

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R

/**
 * Create instances through newInstance, which sets both the arguments and the listener; the
 * framework needs the public no-arg constructor to recreate the fragment.
 */
internal class SimpleChoiceDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(
            choiceItemClickListener: OnChoiceItemClickListener,
            choices: ArrayList<String>
        ): SimpleChoiceDialogFragment {
            val dialogFragment = SimpleChoiceDialogFragment()
            val args = Bundle()
            // This key must match the one read in onCreateView.
            args.putStringArrayList("simple_choices_dialog_items", choices)
            dialogFragment.arguments = args
            dialogFragment.choiceClickedListener = choiceItemClickListener
            return dialogFragment
        }
    }

    /**
     * Assigned by newInstance; a recreated dialog has none and closes.
     */
    lateinit var choiceClickedListener: OnChoiceItemClickListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialogView = inflater.inflate(R.layout.simple_choices_dialog_fragment, container, false)

        dialogView.findViewById<RecyclerView>(R.id.rv_choices).apply {
            layoutManager = LinearLayoutManager(activity)
            val choices = requireArguments().getStringArrayList("simple_choices_dialog_items")

            // Missing choices become an empty list rather than a crash. A dialog that the framework
            // recreated has no listener to report a choice to, so it closes.
            if (::choiceClickedListener.isInitialized) adapter = ChoicesAdapter(choices ?: emptyList(), choiceClickedListener)
            else dismiss()
        }

        return dialogView
    }

}
