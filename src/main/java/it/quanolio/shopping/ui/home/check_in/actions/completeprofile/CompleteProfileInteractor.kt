/*
 * Gives the presenter field validation and the single-field demographics update. Validation checks
 * a new value against the field's own rules and returns their messages; the update is handed to an
 * injected use case.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.domain.demographics.IUpdateDemographicsItemUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Optional

class CompleteProfileInteractor : BaseRxInteractor(), CompleteProfileContract.Interactor, KoinComponent {

    /**
     * Koin resolves this use case lazily, on first use.
     */
    private val updateDemographicsItem: IUpdateDemographicsItemUseCase by inject()

    override fun getFieldValidationErrors(
        newValue: String,
        dynamicField: DynamicField
    ): List<String> {
        val appContext = QuanolioApplication.appContext
        // Only failing rules produce a message, in rule order: with three rules of which the
        // second fails, the list has one message; when every rule passes it is empty.
        return dynamicField.validation
            .filterNot { rule -> rule.validate(newValue) }
            .map { invalidRule -> invalidRule.getErrorMessage(appContext) }
    }

    override fun updateSingleDemographic(field: DynamicField): Single<Optional<ActionResult>> =
        updateDemographicsItem.invoke(field)
}
