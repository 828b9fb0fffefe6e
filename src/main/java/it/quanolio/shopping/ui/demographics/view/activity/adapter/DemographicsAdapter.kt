package it.quanolio.shopping.ui.demographics.view.activity.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter

import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.validation.ValidationRule
import it.quanolio.shopping.ui.demographics.view.fragment.DemographicsFragment

import io.reactivex.subjects.PublishSubject

class DemographicsAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

    val dynamicFields: MutableList<DynamicField> = ArrayList()
    val adapterEvents: PublishSubject<UiEvent> = PublishSubject.create<UiEvent>()
    /**
     * Filled only as pages are created or restored, so fragment lookups by index throw for pages not yet created.
     */
    private val fragments = ArrayList<Pair<DemographicsFragment, String>>()

    init {
        // Pages that the pager restores after the activity is re-created skip createFragment: they join here.
        fa.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                if (f !is DemographicsFragment || savedInstanceState == null) return
                f.value.subscribe(adapterEvents)
                fragments.add(f to f.key)
            }
        }, false)
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = DemographicsFragment.create(dynamicFields[position].key)
        // Every page's events are forwarded into the shared adapterEvents stream.
        fragment.value.subscribe(adapterEvents)
        // A page rebuilt after it was destroyed takes its old entry's place, so lookups get the live fragment.
        val entry = fragment to dynamicFields[position].key
        fragments.indexOfFirst { it.second == entry.second }.let { if (it < 0) fragments.add(entry) else fragments[it] = entry }
        return fragment
    }

    override fun getItemCount(): Int = dynamicFields.size

    fun getPositionForKey(key: String) = dynamicFields.indexOfFirst { it.key == key }

    fun getKeyForPosition(index: Int) = dynamicFields[index].key

    fun getFragmentForPosition(index: Int) = fragments.first { it.second == dynamicFields[index].key }.first

    /**
     * False for an empty field list.
     */
    fun hasRequiredFields(): Boolean =
        dynamicFields.flatMap { it.validation }.any { rule ->  rule is ValidationRule.Required }

}
