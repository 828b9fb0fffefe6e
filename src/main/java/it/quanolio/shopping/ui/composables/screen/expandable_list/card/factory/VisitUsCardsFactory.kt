/*
 * Builds the card configurations for a visit-us screen. For each list of opening-hours models that
 * getOpeningHours yields, makeItems turns every model into an opening-hours card, then passes the
 * map card from makeMapCard to addIfNotNull after them. The map card depends on
 * organizationRepository.organization, and its headline text comes from getString.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list.card.factory

import com.google.android.gms.maps.model.LatLng

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetOpeningHoursUseCase
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigMap
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigOpeningHours
import it.quanolio.shopping.util.widgets.addIfNotNull

class VisitUsCardsFactory(
    private val getOpeningHours: IGetOpeningHoursUseCase,
    private val organizationRepository: IOrganizationRepository,
    private val getString: IGetStringUseCase
) : IVisitUsCardsFactory {

    /**
     * Yields null when there is no organization. The catch also turns any failure while converting
     * the coordinates or building the card into null.
     */
    private fun makeMapCard() = organizationRepository.organization?.let {
        // Missing coordinates or address leave the map card out
        try {
            CardConfigMap(
                icon = R.drawable.store_list_location_pin,
                headline = getString(R.string.find_your_way_to_us),
                expanded = false,
                coordinates = LatLng(it.latitude.toDouble(), it.longitude.toDouble()),
                address = it.address
            )
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Each model needs at least one day, since first() throws on an empty list. A day named Monday
     * with time 9-18 becomes the item "Monday: 9-18", and a null note becomes an empty string.
     */
    private fun List<OpeningHoursModel>.mapToOpeningHoursConfigCard(): List<CardConfig> = map {
        CardConfigOpeningHours(
            icon = R.drawable.clock,
            headline = it.name,
            expanded = false,
            items = it.days.map { day -> "${day.name}: ${day.time}" },
            startOpeningHours = it.days.first().time,
            note = it.note.orEmpty()
        )
    }.toList()

    override fun makeItems() = getOpeningHours().map {
        it.mapToOpeningHoursConfigCard().toMutableList().addIfNotNull(makeMapCard())
    }
}
