/*
 * Shows a paged demographics questionnaire and passes user actions to its presenter as UiEvents.
 * The presenter drives the screen back through the View contract methods. setupDemographicsPages
 * fills the adapter and attaches it to the ViewPager2 with swiping off and tab clicks disabled. It
 * also merges the adapter's events and page changes into uiEvents, so pages change only through
 * scrollToNextPage and scrollToKey. Next and skip clicks read the pager's current item, and next
 * first asks that page's fragment to check required answers.
 */
package it.quanolio.shopping.ui.demographics.view.activity

import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.delegate.IProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.validation.ValidationRule
import it.quanolio.shopping.ui.demographics.view.activity.adapter.DemographicsAdapter
import it.quanolio.shopping.util.widgets.disableTabClick

import com.jakewharton.rxbinding3.viewpager2.pageSelections

import io.reactivex.subjects.PublishSubject

internal class DemographicsActivity : ViperAiPassiveActivity<DemographicsContract.View>(),
    DemographicsContract.View {

    /**
     * One stream for the presenter. It gets values pushed directly here and is also subscribed to
     * the adapter's events and to page selections, so events from these sources arrive in a single
     * order.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create<UiEvent>()

    private val adapter = DemographicsAdapter(this)
    /**
     * Lazy, so the progress dialog delegate is built on the first showLoading or hideLoading call,
     * not while the activity is being constructed.
     */
    private val progressDialogDelegate: IProgressDialogDelegate by lazy { ProgressDialogDelegate(context) }


    /**
     * Reads the adapter from the pager rather than the field, so the value is -1 until
     * setupDemographicsPages attaches it.
     */
    override val adapterItemCount get() = findViewById<ViewPager2>(R.id.pager).adapter?.itemCount ?: -1

    override fun getLayoutId(): Int {
        return R.layout.activity_demographics
    }

    override fun injectViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent before the click listeners below are set up, so the presenter learns of creation
        // first.
        uiEvents.onNext(DemographicsEvent.OnCreateCalled)

        findViewById<TextView>(R.id.next)
            .setOnClickListener {
                sendNextEvent()
            }

        findViewById<FrameLayout>(R.id.skip_holder).setOnClickListener {
            sendSkipEvent()
        }
    }

    private fun sendNextEvent() {
        // Nothing is sent while the current page's required check fails.
        if (!validateRequired()) {
            return
        }
        // With 4 pages, positions 0 to 2 send NextClicked with the current index, and position 3
        // sends LastStepNextClicked.
        if (findViewById<ViewPager2>(R.id.pager).currentItem < adapter.itemCount - 1) {
            uiEvents.onNext(DemographicsEvent.NextClicked(findViewById<ViewPager2>(R.id.pager).currentItem))
        } else {
            uiEvents.onNext(DemographicsEvent.LastStepNextClicked)
        }
    }

    private fun sendSkipEvent() {
        // Sends the current position together with the key the adapter holds for that position.
        uiEvents.onNext(DemographicsEvent.SkipClicked(
            findViewById<ViewPager2>(R.id.pager).currentItem,
            adapter.getKeyForPosition(findViewById<ViewPager2>(R.id.pager).currentItem)
        ))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home item is handled here and reported as back navigation; any other item goes
        // to the superclass.
        return if(item.itemId == android.R.id.home) {
            uiEvents.onNext(DemographicsEvent.BackNavigationClicked)
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * super.onBackPressed is not called, so back does not finish the activity; the presenter
     * decides what follows.
     */
    override fun onBackPressed() {
        uiEvents.onNext(DemographicsEvent.BackNavigationClicked)
    }

    override fun displayCloseDialog() {
       // Only the positive button sends an event; the negative one just dismisses, so choosing to
       // keep editing tells the presenter nothing.
       with(AlertDialog.Builder(this)) {
           setTitle(R.string.dirty_profile_settings)
               .setPositiveButton(R.string.dirty_profile_settings_close_without_saving) { _, _ ->
                   uiEvents.onNext(DemographicsEvent.DialogCloseClicked)
               }
               .setNegativeButton(R.string.dirty_profile_settings_continue_editing) { dialog, _ ->
                   dialog.dismiss()
               }
           create().show()
       }
    }

    override fun displayLogoutDialog() {
        // Same shape as the close dialog, but the positive button reports LogOutClicked.
        with(AlertDialog.Builder(this)) {
            setTitle(R.string.dirty_profile_settings)
                .setPositiveButton(R.string.sign_out) { _, _ ->
                    uiEvents.onNext(DemographicsEvent.LogOutClicked)
                }
                .setNegativeButton(R.string.dirty_profile_settings_continue_editing) { dialog, _ ->
                    dialog.dismiss()
                }
            create().show()
        }
    }

    override fun validate(): Boolean {
        // Runs the fragment's full validate for the page at the pager's current position.
        // sendNextEvent and scrollToNextPage call the fragment's validateRequired instead.
        return adapter.getFragmentForPosition(findViewById<ViewPager2>(R.id.pager).currentItem).validate()
    }

    private fun validateRequired(): Boolean {
        return adapter.getFragmentForPosition(findViewById<ViewPager2>(R.id.pager).currentItem)
            .validateRequired()
    }

    override fun hasRequiredFields(): Boolean = adapter.hasRequiredFields()

    override fun isRequiredFieldAtPosition(position: Int): Boolean {
        // True when the field at that position has any Required rule. The position must be a valid
        // index into dynamicFields, or the list lookup throws.
        return adapter.dynamicFields[position].validation.any {
            it is ValidationRule.Required
        }
    }

    override fun scrollToNextPage() {
        // Repeats the required check, so an advance started by the presenter also stops on an
        // incomplete page.
        if (!validateRequired())
            return

        findViewById<ViewPager2>(R.id.pager).apply {
            // Moves one page forward. Swiping is disabled, so this and scrollToKey are the only
            // ways the page changes.
            setCurrentItem(currentItem + 1)
        }
    }

    override fun scrollToKey(key: String) {
        // The adapter's key lookup result goes to the pager without a range check.
        val index = adapter.getPositionForKey(key)
        findViewById<ViewPager2>(R.id.pager).setCurrentItem(index)
    }

    override fun setupToolbar(showBackButton: Boolean) {
        val toolbarConfig = ToolbarConfig.Builder()
            .setToolbarBackground(ColorDrawable(ContextCompat.getColor(this, R.color.white)))

        // Without a back button the toolbar gets only its white background. The close cross calls
        // onBackPressed, so it also sends BackNavigationClicked.
        if (showBackButton) {
            toolbarConfig.setBackButtonType(BackButtonType.CustomBackButton(
                backIcon = R.drawable.close_cross,
                backColor = R.color.action,
                backAction = {
                    onBackPressed()
                }
            ))
        }
        configTopBar(
            activity = this,
            topBar = findViewById(R.id.topBar),
            statusbarConfig = StatusbarConfig.Builder()
                .setStatusIconsColor(StatusbarConfig.StatusIconsColor.DARK)
                .setStatusBarColor(R.color.white)
                .build(),
            toolbarConfig = toolbarConfig.build()
        )
    }

    override fun setupDemographicsPages(demographics: List<DynamicField>) {
        // Meant to run once: each call adds another subscription, which would forward every
        // adapter event again, and appends the fields a second time.
        adapter.adapterEvents.subscribe(uiEvents)
        adapter.dynamicFields.addAll(demographics)
        findViewById<ViewPager2>(R.id.pager).apply {
            adapter = this@DemographicsActivity.adapter
            // Turning off user input stops swiping, so only code can change the page.
            isUserInputEnabled = false
        }

        // The empty configure callback gives the tabs no text, so they only mirror the pager's
        // position.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout),
            findViewById<ViewPager2>(R.id.pager)) { _, _ ->
        }.attach()

        findViewById<ViewPager2>(R.id.pager)
            .pageSelections()
            .skipInitialValue()
            .map { state ->
                DemographicsEvent.TabSelected(state)
            }
            .subscribe(uiEvents)
        findViewById<TabLayout>(R.id.tab_layout).disableTabClick()
    }

    override fun showBottomSheetDialog() {
        DynamicDemographicsDialogFragment(
            onRedirectClicked = {},
            onSkipClicked = {uiEvents.onNext(DemographicsEvent.DialogSkipClicked) }
        ).apply {
            // The sheet can't be dismissed by back or an outside tap. onRedirectClicked does nothing,
            // so only skip sends an event.
            isCancelable = false
        }.let {
            it.show(supportFragmentManager, it.tag)
        }
    }

    override fun hideNavigation() {
        // INVISIBLE rather than GONE keeps the tab row's space, so the layout below does not move.
        findViewById<TabLayout>(R.id.tab_layout).visibility = View.INVISIBLE
    }

    override fun showSkipButton() {
        findViewById<TextView>(R.id.skip).visibility = View.VISIBLE
    }

    override fun hideSkipButton() {
        findViewById<TextView>(R.id.skip).visibility = View.INVISIBLE
    }

    override fun showError(message: String, closeText: String) {

        // Cannot be cancelled, so the user has to pick close or retry, and each choice is sent to
        // the presenter.
        androidx.appcompat.app.AlertDialog
            .Builder(context)
            .setCancelable(false)
            .setTitle(R.string.error_occurred)
            .setMessage(message)
            .setNegativeButton(closeText) { _, _ ->
                uiEvents.onNext(DemographicsEvent.DialogCloseClicked)
            }
            .setPositiveButton(R.string.try_again) { _, _ ->
                uiEvents.onNext(DemographicsEvent.TryAgainClicked)
            }.show()
    }


    override fun showLoading() {
        progressDialogDelegate.handleDialogsState(ProgressDialogState.Shown)
    }

    override fun hideLoading() {
        progressDialogDelegate.handleDialogsState(Dismissed)
    }

    override fun createPresenter(): ViperPresenter<DemographicsContract.View> {
        return DemographicsPresenter()
    }
}
