/*
 * Runs a paged walkthrough whose texts, images, button label, target activity and analytics screen
 * all arrive as intent extras built by createIntent. onCreate reads the extras into fields before
 * building the pager, because the inner adapter reads those fields once when it is constructed.
 * Each page is a SlidePageFragment made from the string at its index and the matching image. On
 * the last page the action button replaces the tab indicator, and the button opens the target
 * activity.
 */
package it.quanolio.shopping.ui.slide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.os.Bundle

import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.transition.AutoTransition
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import it.quanolio.shopping.R
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.transition

class SlideActivity : AppCompatActivity(), KoinComponent {

    private var screenEnum: AnalyticsEvent.ScreenEnum? = null
    private var buttonTextId: Int? = null
    private var destination: Class<out Activity>? = null
    private var slideTextArrayId: Int? = null
    private var slidesImageArrayId: Int? = null

    private val organizationRepository: IOrganizationRepository by inject()
    private val viewPager: ViewPager2
            by lazy { findViewById<ViewPager2>(R.id.view_pager) }
    private val tabLayout: TabLayout
            by lazy { findViewById<TabLayout>(R.id.tab_layout) }
    private val actionButton: QuanolioButton
            by lazy { findViewById<QuanolioButton>(R.id.action_button) }

    /**
     * Registered only after the adapter is set in configureViewPager, so this cast always finds a
     * SlidePagerAdapter.
     */
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val adapter: SlidePagerAdapter = viewPager.adapter as SlidePagerAdapter
            adapter.onPageSelected(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slide)
        configTopBar(StatusbarConfig.noOverrides, ToolbarConfig.noOverrides)

        // Each of these is null only when the intent carries no extras at all, since Bundle.getInt
        // yields 0 for an absent key.
        screenEnum = intent.extras?.getSerializable(SCREEN_KEY) as? AnalyticsEvent.ScreenEnum
        buttonTextId = intent.extras?.getInt(BUTTON_TEXT_ID_KEY)
        destination = intent.extras?.get(DESTINATION_KEY) as? Class<out Activity>
        slidesImageArrayId = intent.extras?.getInt(SLIDE_IMAGE_ARRAY_KEY)
        slideTextArrayId = intent.extras?.getInt(SLIDE_TEXT_ARRAY_KEY)

        configureViewPager()
        configureButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The image TypedArray stays open for the life of the pager, because createFragment reads
        // from it whenever a page is built, so it is released only here.
        viewPager.unregisterOnPageChangeCallback(onPageChangeCallback)
        (viewPager.adapter as? SlidePagerAdapter)?.imageArray?.recycle()
    }

    override fun onStart() {
        super.onStart()
        screenEnum?.let { Events.startView(it) }
    }

    override fun onStop() {
        super.onStop()
        screenEnum?.let { Events.stopView(it) }
    }

    private fun configureButton() {
        buttonTextId?.let { actionButton.setText(it) }
        // The listener is set even when there is no destination, and a tap then does nothing. This
        // activity stays on the back stack after it launches another.
        actionButton.setOnClickListener {
            destination?.let {
                startActivity(Intent(this, it))
            }
        }
    }

    private fun configureViewPager() {
        viewPager.adapter = SlidePagerAdapter(this)
        viewPager.registerOnPageChangeCallback(onPageChangeCallback)
        // The empty tab configuration leaves the tabs blank, so they act only as page dots. Attach
        // needs the adapter set two lines above.
        TabLayoutMediator(tabLayout, viewPager) { _, _ -> }
                .attach()
    }

    inner class SlidePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        val textArray: Array<String> = if (slideTextArrayId != null) {
            resources.getStringArray(slideTextArrayId!!)
        } else {
            arrayOf()
        }
        val imageArray: TypedArray? = if (slidesImageArrayId != null) {
            resources.obtainTypedArray(slidesImageArrayId!!)
        } else {
            null
        }

        override fun getItemCount(): Int = textArray.size

        override fun createFragment(position: Int): Fragment {
            // Each text entry is a format string. For example, the entry "Welcome to %s" with the
            // organization name "Shop" makes the slide read "Welcome to Shop".
            val slideText = String.format(textArray[position], organizationRepository.getOrganization()?.name)
            // The fallback drawable is used both when the array has no resource at this index and
            // when no image array was loaded.
            return SlidePageFragment.newInstance(
                slideText, imageArray?.getResourceId(position, R.drawable.empty_state_icon_failed_to_load)
                    ?: R.drawable.empty_state_icon_failed_to_load
            )
        }

        fun onPageSelected(position: Int) {
            // With three slides, position 2 is the last, so the button appears and the tabs hide;
            // positions 0 and 1 do the reverse. An empty text array gives -1 here, so no position
            // matches.
            if (position == textArray.size - 1) {
                actionButton.transition({ show(); tabLayout.gone() }, transition = AutoTransition())
            } else {
                tabLayout.transition({ show(); actionButton.gone() }, transition = AutoTransition())
            }
        }
    }

    companion object {

        const val SCREEN_KEY = "screen_key"
        const val BUTTON_TEXT_ID_KEY = "text_id_key"
        const val DESTINATION_KEY = "destination_key"
        const val SLIDE_TEXT_ARRAY_KEY = "slide_text_array_key"
        const val SLIDE_IMAGE_ARRAY_KEY = "slide_image_array_key"

        /**
         * The screen enum and the Class object are Serializable, so they travel in the intent,
         * while the resource IDs go as plain ints.
         */
        fun createIntent(
            context: Context, screen: AnalyticsEvent.ScreenEnum, @StringRes buttonTextId: Int,
            destination: Class<out Activity>, @ArrayRes slideTextArrayId: Int, @ArrayRes slideImageArrayId: Int
        ): Intent {
            return Intent(context, SlideActivity::class.java).apply {
                putExtra(SCREEN_KEY, screen)
                putExtra(BUTTON_TEXT_ID_KEY, buttonTextId)
                putExtra(DESTINATION_KEY, destination)
                putExtra(SLIDE_TEXT_ARRAY_KEY, slideTextArrayId)
                putExtra(SLIDE_IMAGE_ARRAY_KEY, slideImageArrayId)
            }
        }
    }
}
