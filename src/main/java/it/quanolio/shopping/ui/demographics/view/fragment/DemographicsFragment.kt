/*
 * Shows one demographics field as a page, keyed by the string that create stores in its arguments.
 * Everything it reports leaves through uiEvents: a data request for its key once its view exists,
 * start and stop tracking events on resume and pause, and value changes from the dynamic layout
 * that pass full validation. value exposes that stream read-only so a pager adapter can subscribe
 * to it. setData, validate and validateRequired reach the layout through view!!, so they need a
 * created view and throw without one.
 */
package it.quanolio.shopping.ui.demographics.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

import io.reactivex.Observable

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.layout.DynamicLayout
import it.quanolio.shopping.ui.demographics.view.fragment.DemographicsFragmentEvent.GetDataByFieldKey
import it.quanolio.shopping.ui.demographics.view.fragment.DemographicsFragmentEvent.StartScreenTrackingEvent
import it.quanolio.shopping.ui.demographics.view.fragment.DemographicsFragmentEvent.StopScreenTrackingEvent

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import io.reactivex.subjects.PublishSubject

class DemographicsFragment : ViperAiPassiveFragment<DemographicsFragmentContract.View>(), DemographicsFragmentContract.View {

    companion object {
        private const val ID_KEY = "id_key"

        fun create(key: String): DemographicsFragment {
            return DemographicsFragment().apply {
                arguments = Bundle().apply {
                    putString(ID_KEY, key)
                }
            }
        }
    }

    /**
     * A PublishSubject keeps no past events, so a subscriber attached after onViewCreated misses
     * the GetDataByFieldKey request; the adapter subscribes right after create, before the view
     * exists.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    /**
     * Lazy, so the arguments are read on first use; missing arguments give an empty key instead of
     * null.
     */
    val key: String by lazy {
        arguments?.getString(ID_KEY).orEmpty()
    }

    protected override fun getLayoutId(): Int = R.layout.fragment_demographics

    override fun injectViews(view: View) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_demographics, container, false)

    override fun onPause() {
        super.onPause()
        uiEvents.onNext(StopScreenTrackingEvent(key))
    }

    override fun onResume() {
        super.onResume()
        uiEvents.onNext(StartScreenTrackingEvent(key))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        uiEvents.onNext(GetDataByFieldKey(key))
    }

    override fun setData(field: DynamicField?) {
        // Only Demographics value changes are forwarded, and only while every field in the layout
        // validates, checked again for each change.
        view!!.findViewById<DynamicLayout>(R.id.dynamic_layout).fieldChanged.ofType(ProfileUiEvent.ValueChange.Demographics::class.java).filter {
            view!!.findViewById<DynamicLayout>(R.id.dynamic_layout).validateAllFields()
        }.subscribe(uiEvents)
        // A null field leaves the layout unbuilt, but the subscription above is still made.
        if (field != null) view!!.findViewById<DynamicLayout>(R.id.dynamic_layout).createLayout(field)
    }

    override fun createPresenter(): ViperPresenter<DemographicsFragmentContract.View> =
        DemographicsFragmentPresenter()


    fun validate(): Boolean = view!!.findViewById<DynamicLayout>(R.id.dynamic_layout).validateAllFields()

    fun validateRequired(): Boolean = view!!.findViewById<DynamicLayout>(R.id.dynamic_layout).validateRequiredFields()

    val value: Observable<UiEvent>
        get() = uiEvents.hide()
}
