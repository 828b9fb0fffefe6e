/*
 * Drives a details screen that pages through a list of data objects. attachView connects the
 * view's event streams to handlers, and once the content fragment exists the interactor loads the
 * objects for the view's ids off the main thread. Arrow taps step to the next or previous object.
 * handleNewObject is the one path that caches neighbours, refreshes the content and navigation
 * bar, logs the close/open pair and then replaces currentDataObject. Close and back both end in
 * routing.closeView, while pause and resume log close and open for whichever object is current.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import androidx.annotation.NonNull
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.ui.base.detailsnav.NavDirection
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting
import it.quanolio.shopping.util.subscribeSafe

abstract class ViperDetailsPresenter<DataType, ViewType : ViperDetailsView<DataType>, InteractorType : IViperDetailsInteractor<DataType>, RoutingType : IViperDetailsRouting>
    : BaseRxPresenter<ViewType, InteractorType, RoutingType>() {

    /**
     * Null until the first successful load, so before then arrow taps and the pause/resume logging
     * do nothing.
     */
    var currentDataObject: DataType? = null

    /**
     * Each stream goes through addSubscription, tying its lifetime to the presenter's
     * subscriptions; with a null view nothing is subscribed.
     */
    override fun attachView(view: ViewType?) {
        super.attachView(view)

        addSubscription(
                view?.getContentFragmentOnViewCreated()?.subscribeSafe {
                    // Loading waits for the content fragment's creation, so the fragment exists
                    // before updateContentFragment is called on it.
                    setupDataObjects()
                }
        )

        addSubscription(
                view?.getTappedArrowButton()?.subscribeSafe { direction ->
                    handleArrowClick(direction)
                }
        )

        addSubscription(
                view?.getTappedMiddleButton()?.subscribeSafe {
                    handleMiddleButtonClick()
                }
        )

        addSubscription(
                view?.getContentFragmentOnPause()?.subscribeSafe {
                    currentDataObject?.let {
                        interactor.logObjectDetailsClosed(it)
                    }
                })

        addSubscription(
                view?.getContentFragmentOnResume()?.subscribeSafe {
                    currentDataObject?.let {
                        interactor.logObjectDetailsOpened(it)
                    }
                })

        addSubscription(
                view?.getCloseButtonClicked()?.subscribeSafe {
                    handleCloseButtonCLick()
                }
        )

        addSubscription(
                view?.getBackPressed()?.subscribeSafe {
                    routing.closeView()
                }
        )
    }

    @NonNull
    abstract override fun createInteractor(): InteractorType

    @NonNull
    abstract override fun createRouting(): RoutingType

    private fun setupDataObjects() {
        val ids = view?.getDataObjectsIds()

        if (ids?.isNotEmpty() == true) {
            // A single object has no neighbours, so navigation is hidden, though loading still
            // proceeds.
            if (ids.size == 1) {
                view?.hideNavigation()
            }

            // The load runs on the io scheduler and the result is handled on the main thread,
            // because the success handler updates the view.
            addSubscription(interactor.setupDataObjects(ids)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeSafe({
                        // If the initial id resolves to no object, nothing is shown and the view
                        // stays open without content.
                        interactor.getDataObject(view?.getInitialDataObjectId())?.let {
                            handleNewObject(it)
                        }
                    }, {
                        // Any loading error closes the screen with an error.
                        view?.closeViewWithError()
                    }))
        } else {
            // A null id list and an empty one both end here.
            interactor.logNonFatal("EMPTY DETAILS DATA OBJECTS")
            view?.closeViewWithError()
        }
    }

    private fun handleCloseButtonCLick() {
        routing.closeView()
    }

    // Does nothing by default; subclasses override to react to the middle button.
    open fun handleMiddleButtonClick() {}

    private fun handleEventLogs(closedObject: DataType, openedObject: DataType) {
        interactor.logObjectDetailsClosed(closedObject)
        interactor.logObjectDetailsOpened(openedObject)
    }

    private fun handleArrowClick(direction: NavDirection) {
        // Nothing happens when no object is shown yet, and a NEXT tap on the last object or a PREV
        // tap on the first neither moves nor logs.
        currentDataObject?.let { currentObject ->
            var newObject: DataType? = null
            when (direction) {
                NavDirection.NEXT -> {
                    if (!interactor.isObjectLast(currentObject)) {
                        newObject = interactor.getNextObject(currentObject)
                        newObject?.let {
                            handleNewObject(it)
                        }
                    }
                }

                NavDirection.PREV -> {
                    if (!interactor.isObjectFirst(currentObject)) {
                        newObject = interactor.getPreviousObject(currentObject)
                        newObject?.let {
                            handleNewObject(it)
                        }
                    }
                }
            }
            // Navigation is logged only when a neighbour was actually found, after the screen has
            // already switched to it.
            newObject?.let {
                interactor.logNavigated(currentObject, it, direction)
            }
        }
    }

    private fun handleNewObject(newObject: DataType) {
        // Captured before the field is overwritten at the end, so the close log names the previous
        // object; on the first load it is null and no close/open pair is logged.
        val closedObject = currentDataObject
        val openedObject = newObject

        interactor.cacheAdjacentObjects(newObject)
        updateUI(openedObject)

        closedObject?.let {
            handleEventLogs(it, openedObject)
        }

        currentDataObject = openedObject
    }

    private fun updateUI(dataObject: DataType) {
        updateContent(dataObject)
        updateNavigationBar(dataObject)
    }

    private fun updateNavigationBar(dataObject: DataType) {
        // Arrows follow the object's position, e.g. the middle of three objects enables both, the
        // first enables only the forward one.
        view?.enableArrows(
                !interactor.isObjectFirst(dataObject),
                !interactor.isObjectLast(dataObject)
        )

        val shouldDisplayMiddleButton = interactor.shouldShowMiddleButton(dataObject)

        if (shouldDisplayMiddleButton) {
            // The text is read from the view and set back only when non-null; the button is hidden
            // whenever the interactor declines it for this object.
            val middleButtonText = view?.getMiddleButtonText()

            middleButtonText?.let {
                view?.setMiddleButtonText(it)
            }

            view?.setMiddleButtonVisibility(true)
        } else {
            view?.setMiddleButtonVisibility(false)
        }
    }

    private fun updateContent(dataObject: DataType) {
        view?.updateContentFragment(dataObject)
    }

}
