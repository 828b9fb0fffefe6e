/*
 * Passive view of the follow-categories screen: it shows categories as checkable chips and turns
 * each user action and lifecycle step into a FollowCategoriesEvents item on one PublishSubject,
 * returned by getUiEvents. The contract calls addCategoryItem, presentAllItems, showLoading,
 * hideLoading and showError to update the screen. injectViews must run before chips are added,
 * because chips go into the container it looks up. Views that are not found stay null, and the
 * calls that need them then do nothing.
 */
package it.quanolio.shopping.ui.appIntro.followcategory

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Handler
import android.view.LayoutInflater
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.delegate.IProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.TopBarConfig
import it.quanolio.shopping.sdk.models.ShopCategory
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.QuanolioButton

class FollowCategoriesActivity : ViperAiPassiveActivity<FollowCategoriesContract.View>(), FollowCategoriesContract.View {
    private var categoriesContainer: ChipGroup? = null
    private var doneButton: QuanolioButton? = null
    private var scrollView: ScrollView? = null
    /**
     * Created lazily on the first show or hide, so getContext is not read while the activity is
     * being constructed.
     */
    private val progressDialogDelegate: IProgressDialogDelegate by lazy { ProgressDialogDelegate(getContext()) }
    /**
     * A PublishSubject replays nothing, so events emitted before anyone subscribes, such as an
     * early OnStartCalled, are lost.
     */
    private val uiEvents: PublishSubject<FollowCategoriesContract.FollowCategoriesEvents> = PublishSubject.create()

    /**
     * After a 750 ms delay, it scrolls from the current position to scrollY equal to the view's
     * height over 750 ms. One REVERSE repeat then scrolls back, giving about 1.5 s of motion.
     */
    private fun scrollToBottomAndBack(view: ScrollView) {
        val handler = Handler()
        handler.postDelayed({
            val animation = ObjectAnimator.ofInt(view, "scrollY", view.height).setDuration(750)
            animation.repeatMode = ValueAnimator.REVERSE
            animation.repeatCount = 1
            animation.start()
        }, 750)
    }

    /**
     * attachToRoot is false, so the chip gets the container's layout params but is added only by
     * addCategoryItem.
     */
    private fun createChip(category: ShopCategory): Chip {
        val chip = LayoutInflater
                .from(this)
                .inflate(R.layout.chip_category_selectable, categoriesContainer, false) as Chip
        chip.text = category.name
        chip.setOnClickListener {
            // The click listener runs after the chip has toggled itself, so isChecked is the new
            // state. A click that checks the chip of category id 5 emits CategoryChecked(5).
            if (chip.isChecked) {
                uiEvents.onNext(FollowCategoriesContract.CategoryChecked(category.id.toInt()))
            } else {
                uiEvents.onNext(FollowCategoriesContract.CategoryUnchecked(category.id.toInt()))
            }
        }
        return chip
    }

    override fun getUiEvents(): PublishSubject<FollowCategoriesContract.FollowCategoriesEvents> {
        return uiEvents
    }

    override fun injectViews() {
        TopBarConfig.configTopBar(null,
                this,
                StatusbarConfig.Builder()
                        .setStatusIconsColor(StatusbarConfig.StatusIconsColor.DARK)
                        .setStatusBarColor(R.color.white)
                        .build(), ToolbarConfig.noOverrides)
        categoriesContainer = findViewById(R.id.categories_chips_container)
        scrollView = findViewById(R.id.categories_scroll_wrapper)
        doneButton = findViewById(R.id.done_button)
        if (doneButton != null) {
            // Done only emits an event; any navigation is up to whoever subscribes.
            doneButton!!.setOnClickListener { uiEvents.onNext(FollowCategoriesContract.DoneClicked) }
        }
    }

    override fun addCategoryItem(category: ShopCategory) {
        val chip = createChip(category)
        if (categoriesContainer != null) {
            categoriesContainer!!.addView(chip)
        }
    }

    override fun onStart() {
        super.onStart()
        // Lifecycle steps are forwarded as events after the framework call rather than handled
        // here.
        uiEvents.onNext(FollowCategoriesContract.OnStartCalled)
    }

    override fun onStop() {
        super.onStop()
        uiEvents.onNext(FollowCategoriesContract.OnStopCalled)
    }

    override fun showError(message: String) {
        // The dialog is not cancelable, so it closes only through one of its two buttons, each of
        // which emits an event. The dialog and which arguments are ignored.
        AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(R.string.error_occurred)
                .setMessage(message)
                .setNegativeButton(R.string.dirty_profile_settings_close_without_saving) { dialog: DialogInterface?, which: Int -> uiEvents.onNext(FollowCategoriesContract.CloseWithoutSavingClicked) }
                .setPositiveButton(R.string.try_again) { dialog: DialogInterface?, which: Int -> uiEvents.onNext(FollowCategoriesContract.TryAgainClicked) }
                .show()
    }

    override fun createPresenter(): ViperPresenter<FollowCategoriesContract.View> {
        return FollowCategoriesPresenter()
    }

    override fun getScreen(): AnalyticsEvent.ScreenEnum {
        return AnalyticsEvent.ScreenEnum.FOLLOW_SHOP_CATEGORIES
    }

    override fun hideLoading() {
        progressDialogDelegate.handleDialogsState(Dismissed)
    }

    override fun presentAllItems() {
        if (scrollView != null) {
            // This is only a visual cue that more items exist; no items change.
            scrollToBottomAndBack(scrollView!!)
        }
    }

    override fun showLoading() {
        progressDialogDelegate.handleDialogsState(ProgressDialogState.Shown)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_follow_categories
    }
}
