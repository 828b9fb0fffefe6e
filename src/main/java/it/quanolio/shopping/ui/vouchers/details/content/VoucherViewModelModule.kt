/*
 * A Koin module that builds a new redeem use case on each request, with main and IO schedulers
 * picked by qualifier, and the details content view model.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import it.quanolio.shopping.domain.voucher.IRedeemVoucherUseCase
import it.quanolio.shopping.domain.voucher.RedeemVoucherUseCase
import it.quanolio.shopping.util.RxSchedulerType

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val voucherModule = module {
    factory<IRedeemVoucherUseCase> {
        RedeemVoucherUseCase(
            mainScheduler = get(named(RxSchedulerType.MAIN)),
            ioScheduler = get(named(RxSchedulerType.IO)),
            consumerApi = get(),
            guestRepository = get()
        )
    }
    // The navigator is passed as a parameter when the view model is requested, and the other three
    // arguments are resolved by type.
    viewModel { (navigator: IVoucherDetailsNavigator) ->
        VoucherDetailsContentViewModel(navigator, get(), get(), get())
    }
}
