/*
 * Declares the VIPER pieces of the complete-profile action. The view sends CompleteProfileEvent
 * values through uiEvents and shows the field, the save button state, validation errors and the
 * status of the update. The interactor checks a new value against a DynamicField and sends the
 * single demographic update. Routing either opens the reward screen or shows the actions modal
 * again. Module supplies the interactor and routing that BaseModule's getters return, or the
 * default classes when those are null.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.util.events.AnalyticsEvent
import java.util.Optional

interface CompleteProfileContract {
    interface View : ViperView {
        val uiEvents: Observable<CompleteProfileEvent>

        fun disableSaveButton()
        fun enableSaveButton()
        fun showDynamicField(field: DynamicField)
        fun setDismissAsBackToActions()
        fun setDismissAsCancel()
        fun showFieldValidationError(errorMessage: String)
        fun hideFieldValidationError()
        fun hideCardContainer()
        fun showCardContainer()
        fun showUpdatingLoading()
        fun showUpdatingLongLoading()
        fun showUpdatingError()
        fun showUpdatingSuccess(successMessage: String)
        fun dismissDialog()
        fun hideStatusUI()
    }

    interface Interactor : ViperRxInteractor {
        fun getFieldValidationErrors(newValue: String, dynamicField: DynamicField): List<String>
        /**
         * Optional because an RxJava Single cannot emit null, so an empty Optional stands for no
         * action result.
         */
        fun updateSingleDemographic(field: DynamicField): Single<Optional<ActionResult>>
    }

    interface Routing : ViperRxRouting<Activity> {
        fun goToActionRewardSuccessScreen(title: String, message: String, rewardCardConfig: RowRewardCardConfig)
        /**
         * screenEnum is the screen the actions modal reopens for.
         */
        fun backToActions(screenEnum: AnalyticsEvent.ScreenEnum)
    }

    class Module {
        companion object : BaseModule<CompleteProfileContract.Interactor, CompleteProfileContract.Routing>() {
            /**
             * A new CompleteProfileInteractor is made only when BaseModule holds none.
             */
            override fun interactor(): CompleteProfileContract.Interactor = CompleteProfileContract.Module.getInteractor() ?: CompleteProfileInteractor()

            override fun routing(): CompleteProfileContract.Routing = CompleteProfileContract.Module.getRouting() ?: CompleteProfileRouting()
        }
    }
}
