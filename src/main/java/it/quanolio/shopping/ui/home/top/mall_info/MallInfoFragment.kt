/*
 * Shows the mall info header: the opening hours text or an opening hours button, parking and
 * visit-us buttons, and a loading and retry area, all styled from the home header config in
 * AppStrategiesFactory. The fragment is a passive view. When its view is created it emits
 * SetUpParkingEvent and LoadOpenHours through uiEvents, then colours and wires the views, and
 * every later click becomes another MallInfoEvent on the same subject. setState and the show and
 * hide methods decide which views are visible. Every view is looked up through requireView on each
 * access, so these methods may only run while the view exists.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView

import com.airbnb.lottie.LottieProperty

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.HomeHeaderConfig
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.OpeningHoursLogoType
import it.quanolio.shopping.model.OpeningHourModelObject
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.top.mall_info.event.MallInfoEvent
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState.ErrorState
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState.LoadingOpeningHoursState
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState.MultipleOpeningHoursAndParkingState
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState.MultipleOpeningHoursState
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState.OpeningHoursAndParkingState
import it.quanolio.shopping.ui.home.top.mall_info.state.MallInfoState.OpeningHoursAndVisitUsState
import it.quanolio.shopping.util.exhaustive
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.UIUtils

import com.airbnb.lottie.model.KeyPath

import io.reactivex.subjects.PublishSubject

class MallInfoFragment: ViperAiPassiveFragment<MallInfoContract.View>(), MallInfoContract.View {

    override fun getLayoutId(): Int = R.layout.fragment_rows

    override fun createPresenter(): ViperPresenter<MallInfoContract.View> {
        return MallInfoPresenter()
    }

    /**
     * A PublishSubject does not replay, so a subscriber receives only the events emitted after it
     * subscribes.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    /**
     * Like the views below, each access looks the button up again in the current view.
     */
    private val openingHoursButton: QuanolioButton
        get() = requireView().findViewById(R.id.opening_hours_btn)

    private val parkingButton: QuanolioButton
        get() = requireView().findViewById(R.id.parking_btn)

    private val visitUsButton: QuanolioButton
        get() = requireView().findViewById(R.id.visit_us_btn)

    /**
     * These lookups run again on each access, so they always use the current view. They must be
     * read only while the view exists, because requireView throws otherwise.
     */
    private val openingHoursContainer: ViewGroup get() = requireView().findViewById(R.id.opening_hours_container)
    private val openingHoursTV: TextView get() = requireView().findViewById(R.id.open_hours_text)
    private val loadingContainer: ViewGroup get() = requireView().findViewById(R.id.loading_container)
    private val retryContainer: ViewGroup get() = requireView().findViewById(R.id.retry_container)
    private val retry: TextView get() = requireView().findViewById(R.id.retry)
    private val errorImage: ImageView get() = requireView().findViewById(R.id.loading_error_image)
    private val spinner: LottieAnimationView get() = requireView().findViewById(R.id.loading_spinner)

    private fun setHoursText(text: String) {
        openingHoursTV.text = text
    }
    /**
     * Only the model's time string is displayed.
     */
    private fun getOpeningHoursText(model: OpeningHourModelObject): String {
        return model.time
    }

    /**
     * Leaves retryContainer untouched; showLoadingOpeningHours has already hidden it when the
     * loading state ran first.
     */
    private fun hideLoadingOpeningHours() {
        loadingContainer.gone()
        openingHoursContainer.show()
    }

    private fun setLoadingSpinnerColor(config: HomeHeaderConfig) {
        // The KeyPath "**" matches every layer of the animation, and SRC_ATOP paints loadingColor
        // over all drawn pixels while keeping their alpha, so the whole spinner takes one colour.
        spinner.addValueCallback(KeyPath("**"), LottieProperty.COLOR_FILTER) { PorterDuffColorFilter(ContextCompat.getColor(context, config.loadingColor), PorterDuff.Mode.SRC_ATOP) }
    }

    private fun setViewColor(color: Int, vararg ids: Int) {
        // The LottieAnimationView branch must come before the ImageView branch, because
        // LottieAnimationView is itself an ImageView and would otherwise get a plain colour
        // filter. Ids that resolve to null or to another view type match no branch and are
        // skipped. For example, setViewColor(c, a, b) tints a and b independently.
        ids.forEach { id ->
            when (val view = requireView().findViewById<View>(id)) {
                is TextView -> view.setTextColor(color)
                is LottieAnimationView -> UIUtils.tintLottieAnimationColor(view, color)
                is ImageView -> view.setColorFilter(color)
            }
        }
    }

    private fun setupOpeningHours(fragment: View, config: HomeHeaderConfig) {
        // The hours container starts hidden. Only hideLoadingOpeningHours, which is called from
        // the success states in setState, reveals it again.
        openingHoursContainer.gone()

        val baseColor = ContextCompat.getColor(context, config.plainTextColor)
        // Loading and error messages use the plain text colour. The hours text below uses the
        // action colour, so it reads as tappable.
        setViewColor(baseColor, R.id.opening_hours_loading, R.id.loading_error_message)

        val activeColor = ContextCompat.getColor(context, config.actionTextColor)
        setViewColor(activeColor, R.id.open_hours_text)

        errorImage.setColorFilter(ContextCompat.getColor(context, config.errorColor))
        setLoadingSpinnerColor(config)

        val topImage = fragment.findViewById<ImageView>(R.id.top_image)
        val startImage = fragment.findViewById<ImageView>(R.id.start_image)
        val openingHoursTitle = fragment.findViewById<TextView>(R.id.open_today_label)
        // Each logo type shows exactly one of title, top image and start image, and hides the
        // other two. The title is coloured only when no logo replaces it.
        when (val logoType = config.openingHoursLogoType) {
            OpeningHoursLogoType.NoLogo -> {
                openingHoursTitle.setTextColor(baseColor)
                topImage.gone()
                startImage.gone()
                openingHoursTitle.show()
            }
            is OpeningHoursLogoType.LandscapeLogo -> {
                topImage.setImageDrawable(ContextCompat.getDrawable(context, logoType.logoRes))
                openingHoursTitle.gone()
                startImage.gone()
                topImage.show()
            }
            is OpeningHoursLogoType.PortraitLogo -> {
                startImage.setImageDrawable(ContextCompat.getDrawable(context, logoType.logoRes))
                openingHoursTitle.gone()
                topImage.gone()
                startImage.show()
            }
        }

        // Tapping the hours area sends the same event as the opening hours button, so both lead to
        // the same handling.
        openingHoursContainer.setOnClickListener { uiEvents.onNext(MallInfoEvent.OpeningHoursClickedEvent) }

        // All three info buttons get the background and text colour from the same
        // infoButtonsConfig.
        setupVisitUsButton(config.infoButtonsConfig.get().background, config.infoButtonsConfig.get().textColor)
        setupParkingButton(config.infoButtonsConfig.get().background, config.infoButtonsConfig.get().textColor)
        setupOpeningHoursButton(config.infoButtonsConfig.get().background, config.infoButtonsConfig.get().textColor)
        setupRetryButton(config)
    }

    private fun setupOpeningHoursButton(background: Drawable, textColor: Int) {
        openingHoursButton.apply {
            setButtonBackground(background)
            textActiveColor = textColor
            setOnClickListener { uiEvents.onNext(MallInfoEvent.OpeningHoursClickedEvent) }
        }
    }

    private fun setupParkingButton(background: Drawable, textColor: Int) {
        parkingButton.apply {
            // Only the parking button takes its label from the parking strategy; the other buttons
            // keep the text set in the layout.
            setText(AppStrategiesFactory.instance.parkingStrategy.buttonTextRes)
            setButtonBackground(background)
            textActiveColor = textColor
            setOnClickListener { uiEvents.onNext(MallInfoEvent.ParkingClickedEvent) }
        }
    }

    private fun setupRetryButton(config: HomeHeaderConfig) {
        retry.setTextColor(ContextCompat.getColor(retry.context, config.plainTextColor))
        // Retry sends LoadOpenHours, the same event sent on view creation, so a retry repeats the
        // initial load.
        retry.setOnClickListener { uiEvents.onNext(MallInfoEvent.LoadOpenHours) }
    }

    private fun setupVisitUsButton(background: Drawable, textColor: Int) {
        visitUsButton.apply {
            setButtonBackground(background)
            textActiveColor = textColor
            setOnClickListener { uiEvents.onNext(MallInfoEvent.VisitUsClickedEvent) }
        }
    }

    override fun hideOpeningHoursButton() {
        openingHoursButton.gone()
    }
    override fun hideParkingButton() {
        parkingButton.gone()
    }
    override fun hideVisitUsButton() {
        visitUsButton.gone()
    }
    override fun showOpeningHoursButton() {
        openingHoursButton.show()
    }
    override fun showParkingButton() {
        parkingButton.show()
    }
    override fun showVisitUsButton() {
        visitUsButton.show()
    }
    private fun showLoadingOpeningHours() {
        openingHoursContainer.gone()
        loadingContainer.show()
        retryContainer.gone()
    }
    /**
     * Leaves openingHoursContainer as it is; it stays hidden if the loading state ran before the
     * error.
     */
    private fun showRetryOpeningHours() {
        loadingContainer.gone()
        retryContainer.show()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both events go out before setupOpeningHours styles the views, and setupOpeningHours
        // hides the hours container as its first step.
        uiEvents.onNext(MallInfoEvent.SetUpParkingEvent)
        uiEvents.onNext(MallInfoEvent.LoadOpenHours)
        setupOpeningHours(view, AppStrategiesFactory.instance.homeHeaderConfig)
    }

    override fun setState(state: MallInfoState) {
        when (state) {
            LoadingOpeningHoursState -> {
                showLoadingOpeningHours()
                hideVisitUsButton()
            }
            is OpeningHoursAndParkingState -> {
                hideLoadingOpeningHours()
                // days.first() throws NoSuchElementException on an empty list, so these states
                // must carry at least one day.
                setHoursText(getOpeningHoursText(state.openingHours.days.first()))
                showParkingButton()
                hideVisitUsButton()
            }
            is OpeningHoursAndVisitUsState -> {
                hideLoadingOpeningHours()
                setHoursText(getOpeningHoursText(state.openingHours.days.first()))
                hideParkingButton()
                showVisitUsButton()
            }
            is ErrorState -> {
                hideVisitUsButton()
                showRetryOpeningHours()
                // Shows the retry text itself as well as its container.
                retry.show()
            }
            is MultipleOpeningHoursAndParkingState -> {
                // hideLoadingOpeningHours shows the hours container, so the gone call must come
                // after it. With several opening hours, the button replaces the single-line text.
                hideLoadingOpeningHours()
                showOpeningHoursButton()
                showParkingButton()
                hideVisitUsButton()
                openingHoursContainer.gone()
            }
            is MultipleOpeningHoursState -> {
                hideLoadingOpeningHours()
                showOpeningHoursButton()
                hideParkingButton()
                hideVisitUsButton()
                openingHoursContainer.gone()
            }
        }.exhaustive
    }

    override fun showGoToRewardsDialog() {
        // The positive button emits GoToRewardsClicked and then closes the dialog, while the
        // neutral button only closes it.
        AlertDialog.Builder(activity)
            .setTitle(R.string.parking_sign_in_dialog_title)
            .setMessage(R.string.parking_sign_in_dialog_body)
            .setPositiveButton(R.string.go_to_prizes) { dialog: DialogInterface, _ ->
                uiEvents.onNext(MallInfoEvent.GoToRewardsClicked)
                dialog.dismiss()
            }
            .setNeutralButton(android.R.string.ok) { dialog: DialogInterface, _ -> dialog.dismiss() }
            .show()
    }
}
