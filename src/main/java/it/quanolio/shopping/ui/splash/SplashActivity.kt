package it.quanolio.shopping.ui.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.push.QuanolioPushData
import it.quanolio.shopping.factory.strategies.ui.uistrategy.splash.SplashScreenConfig
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent

/**
 * The launcher screen. It shows the mall's splash while SplashPresenter prepares the start and
 * then routes on; a tapped notification or a link also comes in here.
 */
class SplashActivity : ViperAiPassiveActivity<SplashContract.View>(), SplashContract.View {

    private val events = PublishSubject.create<UiEvent>()

    override val uiEvents: Observable<UiEvent>
        get() = events

    /** False until start-up has loaded what the app needs. */
    var isIdle = false
        private set

    private var retryDialog: AlertDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun createPresenter(): ViperPresenter<SplashContract.View> = SplashPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        events.onNext(ViewLifecycleEvent.AfterOnCreate)
    }

    /**
     * A notification tapped while the splash is open comes here (single top); it is read when
     * content loading runs again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 90 is the request code SplashRouting opens the mall selector with.
        if (requestCode == 90) events.onNext(SplashEvent.MallSelected)
    }

    override fun onDestroy() {
        retryDialog?.dismiss()
        super.onDestroy()
    }

    override fun setSplashScreenConfig(config: SplashScreenConfig) {
        findViewById<View>(R.id.splash_root)
            .setBackgroundColor(ContextCompat.getColor(this, config.backgroundColor))
        findViewById<ImageView>(R.id.splash_logo).setImageResource(config.logo)
    }

    override fun getAppStartData(): AppStartData? = intent?.let {
        AppStartData(
            deeplinkUri = it.data,
            quanolioPushData = it.pushData(),
            intentBundle = it.extras
        )
    }

    override fun setIdle(idle: Boolean) {
        isIdle = idle
    }

    override fun showRetryDialog(message: String) {
        retryDialog?.dismiss()
        retryDialog = AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.try_again) { _, _ -> events.onNext(SplashEvent.RetryButtonClicked) }
            .show()
    }

    override fun handleLogoutCompleted() {
        events.onNext(SplashEvent.LogoutHandled)
    }

    /** The data NotificationBuilder puts in the intent of a tapped notification. */
    private fun Intent.pushData(): QuanolioPushData? =
        IntentCompat.getParcelableExtra(this, "notification_deeplink", QuanolioPushData::class.java)
}
