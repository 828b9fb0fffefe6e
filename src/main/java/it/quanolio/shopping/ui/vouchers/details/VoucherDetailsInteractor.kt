/*
 * Supplies voucher data to the details screen. It copies the local guest's vouchers into
 * VoucherDetails and keeps them in dataObjectsList for lookups by id hash. It logs opening and
 * closing through Events and prefetches each voucher's image.
 */
package it.quanolio.shopping.ui.vouchers.details

import androidx.compose.runtime.internal.StabilityInferred
import io.reactivex.Single
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@StabilityInferred(parameters = 0)
class VoucherDetailsInteractor : ViperDetailsInteractor<VoucherDetails>(),
    VoucherDetailsContract.Interactor, KoinComponent {

    private val guestRepository: IGuestRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IGuestRepository>()
    }

    /**
     * objectsIds is not used: all vouchers of the local guest are loaded, or an empty list when
     * there is no local guest or its vouchers are null. fromCallable defers the repository read
     * until subscription time.
     */
    override fun setupDataObjects(objectsIds: IntArray): Single<List<VoucherDetails>> =
        Single
            .fromCallable {
                guestRepository.localGuest?.vouchers ?: listOf()
            }
            .map { realmVouchers ->
                realmVouchers.map { VoucherDetails(it) }
            }
            .doOnSuccess {
                dataObjectsList = it
            }

    override fun getDataObject(integer: Int?): VoucherDetails? {
        // Matches by the hash of the String id, so id "a" matches 97. With colliding hashes the
        // first voucher in the list wins, and a null argument or an unfilled list gives null.
        return dataObjectsList?.find {
            integer != null && it.id.hashCode() == integer
        }
    }

    override fun logObjectDetailsClosed(currentObj: VoucherDetails) {
        Events.stopSingle(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: VoucherDetails) {
        Events.startSingle(newDataObj)
    }

    override fun shouldShowMiddleButton(currentObj: VoucherDetails): Boolean = false

    override fun prefetchObject(objToPrefetch: VoucherDetails) {
        ImageHelper.preFetchImage(objToPrefetch.imageUrl)
    }
}
