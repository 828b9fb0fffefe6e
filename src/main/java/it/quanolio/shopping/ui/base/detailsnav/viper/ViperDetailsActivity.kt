/*
 * Base activity for a paging details screen: it turns button clicks, back presses and the content
 * fragment's lifecycle into Rx streams for the presenter, and offers setters the presenter calls
 * back. The content fragment is created once or recovered after recreation, and updates reach it
 * only through updateContentFragment. Views are bound in injectViews, and the button setters rely
 * on that having run.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.hannesdorfmann.mosby.mvp.MvpView
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.detailsnav.NavDirection
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.home.DetailsContentFragment

/**
 * Details screen paging through objects: the ids come in the extras "detailsObjectsIds" and
 * "selectedObjectId", the content fragment shows the current one, the bottom bar has the arrows and
 * the middle button.
 */
abstract class ViperDetailsActivity<V : MvpView, T> : ViperAiPassiveActivity<V>(), ViperDetailsView<T> {

    /**
     * Publish subjects are hot: events emitted before the presenter subscribes are lost, not
     * replayed.
     */
    private val contentViewCreated = PublishSubject.create<Unit>()
    private val contentPaused = PublishSubject.create<Unit>()
    private val contentResumed = PublishSubject.create<Unit>()
    private val closeClicked = PublishSubject.create<Unit>()
    private val backPressed = PublishSubject.create<Unit>()
    private val middleClicked = PublishSubject.create<Unit>()
    private val arrowTapped = PublishSubject.create<NavDirection>()

    private var contentFragment: DetailsContentFragment<T>? = null
    private lateinit var navigation: View
    private lateinit var prevButton: View
    private lateinit var nextButton: View
    private lateinit var middleButton: TextView

    abstract fun createContentFragment(): DetailsContentFragment<T>

    override fun getLayoutId(): Int = R.layout.activity_details_nav

    override fun injectViews() {
        navigation = findViewById(R.id.details_navigation)
        prevButton = findViewById(R.id.details_prev_button)
        nextButton = findViewById(R.id.details_next_button)
        middleButton = findViewById(R.id.details_middle_button)
        // Each click only emits into a subject; the presenter decides what happens.
        prevButton.setOnClickListener { arrowTapped.onNext(NavDirection.PREV) }
        nextButton.setOnClickListener { arrowTapped.onNext(NavDirection.NEXT) }
        middleButton.setOnClickListener { middleClicked.onNext(Unit) }
        findViewById<View>(R.id.details_close_button).setOnClickListener { closeClicked.onNext(Unit) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so callbacks for a fragment restored during that call
        // are still seen; false limits them to this manager's direct fragments, not nested ones.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                // Matched by identity, so other fragments in this manager are ignored.
                if (f === contentFragment) contentViewCreated.onNext(Unit)
            }

            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                if (f === contentFragment) contentResumed.onNext(Unit)
            }

            override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                if (f === contentFragment) contentPaused.onNext(Unit)
            }
        }, false)
        super.onCreate(savedInstanceState)
        // Enabled and tied to this activity's lifecycle, so system back emits on backPressed
        // instead of finishing; the presenter must close the screen itself.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backPressed.onNext(Unit)
            }
        })
        // After recreation the manager has already restored the fragment into the container;
        // reusing it avoids stacking a second content fragment.
        val existing = supportFragmentManager.findFragmentById(R.id.details_content_container)
        if (existing != null) {
            // Unchecked cast: the restored fragment is taken to be a DetailsContentFragment of
            // this T.
            contentFragment = existing as DetailsContentFragment<T>
        } else {
            val fragment = createContentFragment()
            contentFragment = fragment
            supportFragmentManager.beginTransaction()
                .replace(R.id.details_content_container, fragment)
                .commit()
        }
    }

    override fun getContentFragmentOnViewCreated(): Observable<Unit> = contentViewCreated
    override fun getContentFragmentOnPause(): Observable<Unit> = contentPaused
    override fun getContentFragmentOnResume(): Observable<Unit> = contentResumed
    override fun getCloseButtonClicked(): Observable<Unit> = closeClicked
    override fun getBackPressed(): Observable<Unit> = backPressed
    override fun getTappedMiddleButton(): Observable<Unit> = middleClicked
    override fun getTappedArrowButton(): Observable<NavDirection> = arrowTapped

    /**
     * Null when the intent has no such extra.
     */
    override fun getDataObjectsIds(): IntArray? = intent.getIntArrayExtra("detailsObjectsIds")

    /**
     * hasExtra tells a missing id (null) apart from a real id of 0, which the default value alone
     * could not.
     */
    override fun getInitialDataObjectId(): Int? =
        if (intent.hasExtra("selectedObjectId")) intent.getIntExtra("selectedObjectId", 0) else null

    override fun hideNavigation() {
        // Only the arrows go; the middle and close buttons stay.
        prevButton.visibility = View.GONE
        nextButton.visibility = View.GONE
    }

    override fun closeViewWithError() {
        // The short toast still shows after finish() below closes the screen.
        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun enableArrows(prev: Boolean, next: Boolean) {
        prevButton.isEnabled = prev
        // Disabled arrows stay visible but faded, e.g. enableArrows(false, true) fades only the
        // previous arrow.
        prevButton.alpha = if (prev) 1f else DISABLED_ALPHA
        nextButton.isEnabled = next
        nextButton.alpha = if (next) 1f else DISABLED_ALPHA
    }

    override fun setMiddleButtonText(text: String) {
        middleButton.text = text
    }

    override fun setMiddleButtonVisibility(visible: Boolean) {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        middleButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun updateContentFragment(dataObject: T) {
        // Does nothing while no content fragment is set.
        contentFragment?.updateUI(dataObject)
    }

    private companion object {
        const val DISABLED_ALPHA = 0.3f
    }
}
