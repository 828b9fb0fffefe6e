/*
 * Shows the user's greeting, point balance, profile picture or tier icon and a check-in button,
 * styled by a HOME or LOYALTY display mode read from the fragment arguments. Clicks and lifecycle
 * steps are posted as events on uiEvents. The overrides of ProfileInfoContract.View are how
 * callers change what is shown. After the view is created it emits OnViewCreated with the mode and
 * then LoadUserName, in that order. Views are looked up on every access, and a repeating pulse
 * animation is held in pulsateDisposable until stopPulse ends it.
 */
package it.quanolio.shopping.ui.home.top.profile_info

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.makeramen.roundedimageview.RoundedImageView

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.home.top.profile_info.event.ProfileInfoEvent
import it.quanolio.shopping.ui.home.top.profile_info.state.ProfileInfoState
import it.quanolio.shopping.ui.tiers.getTierIcon
import it.quanolio.shopping.ui.tiers.TierIconCircle
import it.quanolio.shopping.ui.tiers.TiersModalDialog
import it.quanolio.shopping.util.FBUtills
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.capitalizeFor

import org.koin.android.ext.android.inject

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import com.mikhaellopez.rxanimation.RxAnimation
import com.mikhaellopez.rxanimation.alpha
import com.mikhaellopez.rxanimation.scale

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

class ProfileInfoFragment() : ViperAiPassiveFragment<ProfileInfoContract.View>(), ProfileInfoContract.View {

    companion object {
        /**
         * Key under which newInstance stores the serializable display mode; displayMode reads it
         * back under the same key.
         */
        private const val DISPLAY_MODE_KEY = "display_mode_key"

        const val FRAGMENT_TAG = "profile_info_fragment"

        /**
         * Create the fragment through this factory: displayMode casts the stored argument to a
         * non-null type, so a fragment without it throws on first use of displayMode.
         */
        fun newInstance(displayMode: ProfileInfoDisplayMode) = ProfileInfoFragment().apply {
            arguments = bundleOf(DISPLAY_MODE_KEY to displayMode)
        }
    }

    /**
     * These views are looked up in the current view on each access. Using one before the view exists
     * throws in requireView.
     */
    private val userName get() = requireView().findViewById<TextView>(R.id.profile_user_name)
    private val pointsTotal get() = requireView().findViewById<TextView>(R.id.profile_point_label)
    private val bigPointsTotal get() = requireView().findViewById<TextView>(R.id.big_profile_point_label)
    private val youHave get() = requireView().findViewById<TextView>(R.id.you_have)
    private val pointsInfoContainer get() = requireView().findViewById<ViewGroup>(R.id.user_info_container)
    private val checkInButton get() = requireView().findViewById<QuanolioButton>(R.id.check_in_button)

    private val profileImageContainer get() = requireView().findViewById<FrameLayout>(R.id.profile_image_container)
    private val profilePicture get() = requireView().findViewById<RoundedImageView>(R.id.profile_image_view)
    private val tierIconBadge get() = requireView().findViewById<TierIconCircle>(R.id.tier_icon_badge)
    private val tierIconProfile get() = requireView().findViewById<TierIconCircle>(R.id.tier_icon_profile)

    /**
     * Resolved by Koin on first access; here it is only used to build tier icons.
     */
    private val resourcesProvider: IResourceProvider by inject()

    /**
     * Carries every click and lifecycle event out of this view; being a PublishSubject, it gives
     * subscribers only the events emitted after they subscribe.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    /**
     * Read once, on first access, because of lazy; every later use returns the same mode.
     */
    private val displayMode by lazy<ProfileInfoDisplayMode> {
        arguments?.getSerializable(DISPLAY_MODE_KEY) as ProfileInfoDisplayMode
    }
    /**
     * Kept so stopPulse can end the endless animation; it stays null until pulsate finds a ripple
     * view.
     */
    private var pulsateDisposable: Disposable? = null

    /**
     * The resulting screen value is handed to both modal dialogs opened from this fragment.
     */
    private fun mapDisplayModeToScreen() = when (displayMode) {
        ProfileInfoDisplayMode.HOME -> AnalyticsEvent.ScreenEnum.HOME
        ProfileInfoDisplayMode.LOYALTY -> AnalyticsEvent.ScreenEnum.LOYALTY
    }

    /**
     * NONE hides only the container, leaving its children's visibility as it was; the other modes
     * show the container and pick which of the picture, badge and large tier icon are visible.
     */
    private fun setProfileIconDisplayMode(mode: ProfileIconDisplayMode) {
        when (mode) {
            ProfileIconDisplayMode.NONE -> {
                profileImageContainer.gone()
            }
            ProfileIconDisplayMode.PROFILE_PICTURE -> {
                profileImageContainer.show()
                profilePicture.show()
                tierIconBadge.gone()
                tierIconProfile.gone()
            }
            ProfileIconDisplayMode.PROFILE_PICTURE_AND_TIER -> {
                profileImageContainer.show()
                profilePicture.show()
                tierIconBadge.show()
                tierIconProfile.gone()
            }
            ProfileIconDisplayMode.TIER -> {
                profileImageContainer.show()
                profilePicture.gone()
                tierIconBadge.gone()
                tierIconProfile.show()
            }
        }
    }

    /**
     * Shows facebook profile image if present.
     *
     * Returns a boolean whether the image was present and could be displayed
     */
    private fun showProfilePictureIfPresent(): Boolean {
        // Resets to the default image before the Facebook lookup, so an earlier picture is not
        // left behind; callers use the returned flag to choose the icon mode.
        profilePicture.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.default_profile_img
            )
        )
        return FBUtills.setFacebookProfileImage(profilePicture)
    }

    private fun updateBalanceText(balance: Int) {
        // Both labels get the same text, for example 5 gives "5" followed by the counted plural of
        // points for 5; the display-mode setters decide which label is visible.
        pointsTotal.text = "$balance ${Plural.points(PluralType.Counted(balance))}"
        bigPointsTotal.text = "$balance ${Plural.points(PluralType.Counted(balance))}"
    }

    private fun bindUserName(text: String) {
        userName.text = text
    }

    override fun injectViews(view: View) {
        // Text colors for name and points come from the app-wide header config in both display
        // modes.
        val headerConfig = AppStrategiesFactory.instance.homeHeaderConfig

        userName.setTextColor(ContextCompat.getColor(requireContext(), headerConfig.plainTextColor))
        pointsTotal.setTextColor(ContextCompat.getColor(requireContext(), headerConfig.actionTextColor))

        when (displayMode) {
            ProfileInfoDisplayMode.HOME -> {
                checkInButton.setButtonBackground(headerConfig.getPointsButtonConfig.get().background)
                checkInButton.setTextActiveColor(headerConfig.getPointsButtonConfig.get().textColor)
                userName.show()
            }

            ProfileInfoDisplayMode.LOYALTY -> {
                // In LOYALTY the button background is taken from the action color resource; if
                // getDrawable returns null, the background is left unchanged.
                val buttonBackgroundDrawable = ContextCompat.getDrawable(requireContext(), R.color.action)
                if (buttonBackgroundDrawable != null) {
                    checkInButton.setButtonBackground(buttonBackgroundDrawable)
                }
                checkInButton.setTextActiveColor(R.color.white)
                userName.gone()
            }
        }

        // Uses the non-counted plural of points, capitalized for "en", as the argument of the
        // get_points string on the button.
        val points = Plural.points(PluralType.NonCounted()).capitalizeFor("en")

        checkInButton.setText(requireContext().getString(R.string.get_points, points))
        // The click only emits CheckInClicked; the actions dialog itself opens later, in setState
        // on GetPointsState.
        checkInButton.setOnClickListener { uiEvents.onNext(ProfileInfoEvent.CheckInClicked) }
    }

    override fun createPresenter(): ViperPresenter<ProfileInfoContract.View> = ProfileInfoPresenter()
    override fun getLayoutId(): Int = R.layout.fragment_profile_info

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Emitted after super.onViewCreated, with the display-mode event sent before the user-name
        // request.
        uiEvents.onNext(ProfileInfoEvent.OnViewCreated(displayMode))
        uiEvents.onNext(ProfileInfoEvent.LoadUserName)
    }

    override fun openTierOverviewCard() {
        // Shown on the activity's fragment manager under this fragment's own tag.
        TiersModalDialog.newInstance(mapDisplayModeToScreen())
            .show(
                requireActivity().supportFragmentManager,
                tag
            )
    }

    override fun pulsate() {
        // Uses view? instead of requireView, so nothing happens when there is no view; one scale
        // round lasts 1200 ms and one alpha round 1500 ms.
        val content = view?.findViewById<View>(R.id.ripple)
        if (content != null) {
            content.visibility = View.VISIBLE
            val scale = RxAnimation.sequentially(
                content.scale(0.8F, 600L),
                content.scale(1.0F, 600L)
            )
            val alpha = RxAnimation.sequentially(
                content.alpha(0.0F, 500L),
                content.alpha(1.0F, 500L),
                content.alpha(0.0F, 500L),
            )
            // repeat restarts the combined animation after every round with no end, so it runs
            // until stopPulse disposes the subscription.
            pulsateDisposable = RxAnimation.together(scale, alpha).repeat().subscribe()
        }
    }

    /**
     * HOME shows the small points label without the you-have text; both mode setters attach the
     * same PointsInfoClicked listener to the container.
     */
    override fun setHomeDisplayMode() {
        bigPointsTotal.gone()
        pointsTotal.show()
        youHave.gone()
        pointsInfoContainer.setOnClickListener { uiEvents.onNext(ProfileInfoEvent.PointsInfoClicked) }
    }

    /**
     * LOYALTY shows the large label together with the you-have text and hides the small one.
     */
    override fun setLoyaltyDisplayMode() {
        bigPointsTotal.show()
        pointsTotal.gone()
        youHave.show()
        pointsInfoContainer.setOnClickListener { uiEvents.onNext(ProfileInfoEvent.PointsInfoClicked) }
    }

    /**
     * Each state touches one part of the screen: the greeting, the balance, a log entry for
     * errors, or the actions dialog for GetPointsState.
     */
    override fun setState(state: ProfileInfoState) {
        when (state) {
            ProfileInfoState.NoUsernameState ->
                bindUserName(getString(R.string.hi_there))
            is ProfileInfoState.UserNameState ->
                bindUserName(getString(R.string.hi_name, state.userName))
            is ProfileInfoState.PointCountState ->
                updateBalanceText(state.balance)
            is ProfileInfoState.ErrorState -> Timber.e(state.error)
            is ProfileInfoState.GetPointsState -> {
                val dialog = ActionsModalDialog.newInstance(mapDisplayModeToScreen())
                dialog.show(
                    requireActivity().supportFragmentManager,
                    dialog.tag
                )
            }
        }
    }

    /**
     * If no picture could be set, the whole image area is hidden rather than left showing the
     * default image.
     */
    override fun showProfilePicture() {
        if (showProfilePictureIfPresent()) {
            setProfileIconDisplayMode(ProfileIconDisplayMode.PROFILE_PICTURE)
        } else {
            setProfileIconDisplayMode(ProfileIconDisplayMode.NONE)
        }
    }

    /**
     * With a picture, the tier is drawn as a badge over it; without one, the large tier icon takes
     * the picture's place.
     */
    override fun showProfilePictureAndTier(tier: Tier) {
        if (showProfilePictureIfPresent()) {
            tierIconBadge.setTierIcon(tier.getTierIcon(resourcesProvider))
            setProfileIconDisplayMode(ProfileIconDisplayMode.PROFILE_PICTURE_AND_TIER)
        } else {
            tierIconProfile.setTierIcon(tier.getTierIcon(resourcesProvider))
            setProfileIconDisplayMode(ProfileIconDisplayMode.TIER)
        }
    }

    /**
     * Both the ripple view and the disposable are null-checked, so this runs without a view or a
     * running pulse; it is not a contract override and is called directly on the fragment.
     */
    fun stopPulse() {
        val content = view?.findViewById<View>(R.id.ripple)
        if (content != null) {
            content.visibility = View.GONE
        }
        pulsateDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }
}
