/*
 * Builds a signed-in main screen with the "get points" dialog shown over it, and reaches the
 * dialog's Compose content through its semantics tree. Cards are found by their joined texts and
 * tapped by running their click action directly. allowCheckIn prepares the permissions, the
 * location and Bluetooth state, and the binding to the monitoring service. The check-in tests call
 * it before they tap a card.
 */
package it.quanolio.shopping.loyalty

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import it.quanolio.shopping.AppRun
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.monitoring.BluetoothMonitoringService
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.util.events.AnalyticsEvent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The "get points" sheet opened on the main screen of a signed-in guest, as its buttons open it. */
class ActionsSheet {
    val main: MainActivity
    /**
     * The dialog is created with the object, before the init block runs, and it is shown only once
     * main exists.
     */
    private val modal = ActionsModalDialog.newInstance(AnalyticsEvent.ScreenEnum.HOME)

    init {
        AppRun.freshInstall()
        AppRun.startApp()
        AppRun.signUpAndLogIn()
        main = AppRun.launch(Intent(AppRun.app, MainActivity::class.java))
        modal.show(main.supportFragmentManager, modal.tag)
    }

    /**
     * This flattens the tree in pre-order, each node before its children.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    /** The tappable cards by their texts. */
    fun cards(): Map<String, SemanticsNode> {
        val compose = modal.requireView().findViewById<ComposeView>(R.id.composeContainer) as ViewGroup
        // The ComposeView's first child is the Compose root, and its semantics tree lists every
        // node. Only nodes that carry a click action are kept.
        return (compose.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode.all()
            .filter { it.config.contains(SemanticsActions.OnClick) }
            .associateBy { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { t -> t.text }.orEmpty() }
    }

    fun tap(title: String) {
        // The first card in tree order whose key starts with the title is used. The wait lasts
        // until such a card exists.
        val card = AppRun.waitFor { cards().entries.firstOrNull { it.key.startsWith(title) }?.value }
        // The click lambda is invoked directly, without going through touch input; !! throws if
        // the action has no lambda.
        card.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * The lookup reads a TextView in the dialog's classic view tree, outside the Compose content.
     */
    fun statusText(id: Int) = modal.requireView().findViewById<TextView>(id).text.toString()

    /** Location and Bluetooth on and allowed; the system binds the monitoring service when asked. */
    fun allowCheckIn() {
        shadowOf(AppRun.app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        shadowOf(AppRun.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val intent = Intent(AppRun.app, BluetoothMonitoringService::class.java)
        // A real service instance is created, and its binder is registered for this intent. Later
        // bindService calls with a matching intent then connect to it.
        val service = Robolectric.buildService(BluetoothMonitoringService::class.java, intent).create().get()
        shadowOf(AppRun.app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(AppRun.app, BluetoothMonitoringService::class.java), service.onBind(intent)
        )
    }
}
