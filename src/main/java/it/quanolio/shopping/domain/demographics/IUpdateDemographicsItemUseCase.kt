package it.quanolio.shopping.domain.demographics

import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.api.model.demographics.DynamicField
import java.util.Optional

interface IUpdateDemographicsItemUseCase {
    /**
     * Empty when the server granted no action for the answered field.
     */
    operator fun invoke(field: DynamicField): Single<Optional<ActionResult>>
}
