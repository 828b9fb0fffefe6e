package it.quanolio.shopping.ui.base.detailsnav

import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable

/**
 * View of a details screen that pages through data objects with previous/next arrows, a middle
 * button and a content fragment showing the current object.
 */
interface ViperDetailsView<T> : ViperView {
    fun getContentFragmentOnViewCreated(): Observable<Unit>?
    fun getContentFragmentOnPause(): Observable<Unit>?
    fun getContentFragmentOnResume(): Observable<Unit>?
    fun getCloseButtonClicked(): Observable<Unit>?
    fun getBackPressed(): Observable<Unit>?
    fun getTappedMiddleButton(): Observable<Unit>?
    fun getTappedArrowButton(): Observable<NavDirection>?

    /** Ids of the objects to page through (extra "detailsObjectsIds"). */
    fun getDataObjectsIds(): IntArray?

    /** Id of the object shown first (extra "selectedObjectId"). */
    fun getInitialDataObjectId(): Int?

    fun hideNavigation()
    fun closeViewWithError()
    fun enableArrows(prev: Boolean, next: Boolean)
    fun getMiddleButtonText(): String?
    fun setMiddleButtonText(text: String)
    fun setMiddleButtonVisibility(visible: Boolean)
    fun updateContentFragment(dataObject: T)
}
