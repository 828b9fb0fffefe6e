package it.quanolio.shopping.ui.dialogs.privacy

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.get
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy
import it.quanolio.shopping.util.replaceNewLineForHtmlTag
import it.quanolio.shopping.util.setEnabledAlpha
import it.quanolio.shopping.util.setHtmlText
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.widgets.show

/**
 * The terms and policy dialog implementation.
 *
 * @property context The [Context] used to init the dialog's instance.
 * @property config The [Config] to be used for the initialization of the dialog.
 */
internal class ConsentDialog(
    val context: Context,
    val config: Config
) : IConsentDialog {

    private lateinit var titleView: TextView
    private lateinit var contentView: TextView

    private val dialog: AlertDialog

    private lateinit var buttonContainer: LinearLayout

    private lateinit var dataSharingSwitch: SwitchCompat
    private lateinit var dataSharingSwitchView: View

    private lateinit var newsletterSwitch: SwitchCompat
    private lateinit var newsletterSwitchView: View

    private lateinit var acceptSwitch: SwitchCompat
    private lateinit var acceptSwitchView: View

    init {
        // The lateinit views are assigned inside initDialog, so the dialog and its views are built
        // once per instance and reused by every show().
        dialog = initDialog()
    }

    /**
     * The init method to initialize the dialog's views and the dialog itself.
     */
    private fun initDialog(): AlertDialog {

        // Inflate its view.
        val view = View.inflate(context, R.layout.terms_dialog_layout, null)

        // Init the views.
        titleView = view.findViewById(R.id.dialogTitle)
        contentView = view.findViewById(R.id.dialogTextContent)
        buttonContainer = view.findViewById(R.id.button_container)

        dataSharingSwitch = view.findViewById(R.id.shareDataSwitch)
        dataSharingSwitchView = view.findViewById(R.id.shareDataSwitchContainer)

        newsletterSwitch = view.findViewById(R.id.newsletterSwitch)
        newsletterSwitchView = view.findViewById(R.id.newsletterSwitchContainer)

        acceptSwitch = view.findViewById(R.id.acceptSwitch)
        acceptSwitchView = view.findViewById(R.id.acceptSwitchContainer)

        // Initialize and instantiate the dialog.
        return AlertDialog.Builder(context)
            .setView(view)
            .setCancelable(config.cancelable)
            .setOnCancelListener {
                // Runs only on a user cancel, such as back when cancelable is true; dismiss() does
                // not trigger it.
                Events.dismissedPrivacyAgreement()
            }
            .create()
    }

    /**
     * Reads the live switch even when its row stays hidden, so the value is meaningful only when
     * the strategy showed it.
     */
    val dataSharing: Boolean
        get() = dataSharingSwitch.isChecked

    val newsLetter: Boolean
        get() = newsletterSwitch.isChecked


    /**
     * The method to add [Action]s to the dialog.
     *
     * @param actions The [Action]s to be added.
     */
    override fun add(vararg actions: Action) {
        // Remove the actions from the dialog's container.
        buttonContainer.removeAllViews()

        // Iterate through the [Action]s and add them to the dialog's container.
        actions.forEach {
            // With defStyleAttr 0, the look comes only from the CustomDialogButton style.
            TextView(context, null, 0, R.style.CustomDialogButton).run {
                text = it.text
                setOnClickListener { _ ->
                    it.onClick()
                }
                buttonContainer.addView(this)
            }
        }
    }

    /**
     * The method to show the dialog.
     */
    override fun show() {

        // Set the dialog's title.
        titleView.text = config.title

        // Parse the text as Html and set it to the message's body, also convert the new lines
        // ("\n") to their respective html tag.
        setHtmlText(contentView, replaceNewLineForHtmlTag(config.description))

        // Verify the need for an explicit Accept.
        config.strategy?.explicitAccept?.let {
            if (it is ConsentDialogStrategy.ExplicitAccept.Enabled) {

                // Show its view.
                acceptSwitchView.show()

                // Update the explicitAccept's textRes.
                acceptSwitch.setText(it.textRes)

                // Reset on every show, so an earlier acceptance never carries over when the same
                // dialog is shown again.
                acceptSwitch.isChecked = false

                // Disable the first button until the switch is checked.
                val acceptButton = buttonContainer[0]
                setEnabledAlpha(acceptButton, false)

                // The listener keeps the button taken at this show; buttons added later by add()
                // are not re-enabled by it.
                acceptSwitch.setOnCheckedChangeListener { _, isChecked ->
                    setEnabledAlpha(acceptButton, isChecked)
                }
            }
        }

        // Verify the need for a DataSharing opt-in.
        config.strategy?.dataSharing?.let {
            if (it is ConsentDialogStrategy.DataSharing.OptIn) {

                // Show its view.
                dataSharingSwitchView.show()

                // Update the dataSharing's textRes.
                dataSharingSwitch.setText(it.textRes)

                // Set its checked to false.
                dataSharingSwitch.isChecked = false
            }
        }

        // Verify the need for a Newsletter opt-in/out.
        config.strategy?.newsLetter?.let {
            if (it is ConsentDialogStrategy.Newsletter.Enabled) {

                // Show its view.
                newsletterSwitchView.show()

                // Update the Newsletter's textRes.
                newsletterSwitch.setText(it.textRes)

                // Set its checked to its opt-in policy.
                newsletterSwitch.isChecked = it.isChecked
            }
        }

        // Display the dialog.
        dialog.show()
    }

    /**
     * The method to dismiss the dialog.
     */
    override fun dismiss() {
        // Dismiss the dialog.
        dialog.dismiss()
    }
}
