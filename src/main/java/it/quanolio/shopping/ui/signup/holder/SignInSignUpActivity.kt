/*
 * Hosts the sign-in and sign-up steps as fragment pages of one pager and talks to its presenter
 * through uiEvents. onCreate sends the flow config read from the intent. Each setup method then
 * replaces the whole step list through showSteps. Close, back and next are only forwarded as
 * events; pages change only in scrollToNextPage and addPhoneNumber.
 */
package it.quanolio.shopping.ui.signup.holder

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.signup.SignUpEvent
import it.quanolio.shopping.ui.signup.email.login.EmailLoginFragment
import it.quanolio.shopping.ui.signup.email.signup.EmailSignUpFragment
import it.quanolio.shopping.ui.signup.phone.activation.PhoneNumberCodeActivationFragment
import it.quanolio.shopping.ui.signup.phone.registration.PhoneNumberRegistrationFragment
import it.quanolio.shopping.util.widgets.NoSwipeViewPager

/**
 * Holds the steps of signing in or up, one page each: the next button asks the current step to
 * complete (SignUpEvent.OnNextEvent with its StepKey); a completed step moves to the next page.
 * Extras: "config_key" ("signIn"/"signUp"), or "coming_from" = "Facebook" with "has_number".
 */
class SignInSignUpActivity : ViperAiPassiveActivity<SignInSignUpActivityContract.View>(),
    SignInSignUpActivityContract.View {

    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    /**
     * The current pages in order. A fragment's index here is its page, and each step is created
     * with the StepKey of that index.
     */
    private val steps = mutableListOf<Fragment>()
    private lateinit var pager: NoSwipeViewPager
    private lateinit var bottomNavigation: View
    private lateinit var loading: View

    /**
     * Is -1 before any flow is set up, since lastIndex of an empty list is -1.
     */
    override val lastPage: Int
        get() = steps.lastIndex

    override fun getLayoutId(): Int = R.layout.activity_sign_in_sign_up

    override fun createPresenter(): ViperPresenter<SignInSignUpActivityContract.View> = SignInSignUpActivityPresenter()

    override fun injectViews() {
        pager = findViewById(R.id.sign_in_sign_up_pager)
        bottomNavigation = findViewById(R.id.sign_in_sign_up_bottom_navigation)
        loading = findViewById(R.id.sign_in_sign_up_loading)
        // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so fragments replaced
        // in steps actually show. Only the visible step is resumed.
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = steps.size
            override fun getItem(position: Int) = steps[position]
            override fun getItemPosition(item: Any) = POSITION_NONE
        }
        findViewById<View>(R.id.sign_in_sign_up_next).setOnClickListener { pressNext() }
        findViewById<View>(R.id.sign_in_sign_up_close).setOnClickListener {
            uiEvents.onNext(SignInSignUpEvent.CloseActivityEvent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back sends the same close event as the close button, because this callback is always
        // enabled.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                uiEvents.onNext(SignInSignUpEvent.CloseActivityEvent)
            }
        })
        uiEvents.onNext(
            SignInSignUpEvent.FlowConfigEvent(
                key = intent.getStringExtra("config_key"),
                isFacebook = intent.getStringExtra("coming_from") == "Facebook",
                hasPhoneNumber = intent.getBooleanExtra("has_number", false)
            )
        )
    }

    /** Asks the step on the current page to complete. */
    fun pressNext() {
        // values()[i] gives the key of page i; for example, page 1 gives SECOND, matching the key
        // that step was created with.
        uiEvents.onNext(SignUpEvent.OnNextEvent(StepKey.values()[pager.currentItem]))
    }

    /**
     * Sign-in puts email login on page 0, plus code activation on page 1 only when a phone is
     * required, with no number entry page.
     */
    override fun setupSingInFlow(requiresPhone: Boolean) = showSteps(
        listOf(EmailLoginFragment.create(StepKey.FIRST)) +
            if (requiresPhone) listOf(PhoneNumberCodeActivationFragment.create(StepKey.SECOND)) else emptyList()
    )

    /**
     * Sign-up puts email sign-up on page 0, then number registration and code activation on pages
     * 1 and 2 when a phone is required.
     */
    override fun setupSingUpFlow(requiresPhone: Boolean) = showSteps(
        listOf(EmailSignUpFragment.create(StepKey.FIRST)) +
            if (requiresPhone) phoneSteps(StepKey.SECOND, StepKey.THIRD) else emptyList()
    )

    override fun setupFacebookSignInFlowHasPhoneNumber() =
        showSteps(listOf(PhoneNumberCodeActivationFragment.create(StepKey.FIRST)))

    override fun setupFacebookSignInFlowNoPhoneNumber() = showSteps(phoneSteps(StepKey.FIRST, StepKey.SECOND))

    /**
     * The phone number is (re)entered: the steps after the email step become phone number and code,
     * and the phone number page is shown.
     */
    override fun addPhoneNumber() {
        // Keeps the leading email steps and drops the rest, so repeated calls do not stack phone
        // pages. With one email step, phonePage is 1 and the keys are SECOND and THIRD. With none,
        // as in the Facebook flows, they are FIRST and SECOND.
        val kept = steps.takeWhile { it is EmailLoginFragment || it is EmailSignUpFragment }
        val phonePage = kept.size
        showSteps(kept + phoneSteps(StepKey.values()[phonePage], StepKey.values()[phonePage + 1]))
        // Set only after showSteps, so the pager already holds the new pages.
        pager.currentItem = phonePage
    }

    override fun scrollToNextPage() {
        pager.currentItem = pager.currentItem + 1
    }

    override fun hideBottomNavigation() {
        bottomNavigation.visibility = View.GONE
    }

    override fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loading.visibility = View.GONE
    }

    override fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    private fun phoneSteps(registration: StepKey, activation: StepKey): List<Fragment> = listOf(
        PhoneNumberRegistrationFragment.create(registration),
        PhoneNumberCodeActivationFragment.create(activation)
    )

    /**
     * Replaces rather than appends. The adapter is notified after the list changes so that
     * getCount and getItem match the pages shown.
     */
    private fun showSteps(newSteps: List<Fragment>) {
        steps.clear()
        steps.addAll(newSteps)
        pager.adapter?.notifyDataSetChanged()
    }
}
