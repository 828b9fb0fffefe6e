/*
 * Registers the wallet Koin definitions: a view model whose four constructor arguments all come
 * from Koin, and a factory that builds a new GetVouchersUseCase for each request.
 */
package it.quanolio.shopping.ui.rewards.wallet

import it.quanolio.shopping.ui.rewards.wallet.usecase.GetVouchersUseCase
import it.quanolio.shopping.ui.rewards.wallet.usecase.IGetVouchersUseCase

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val walletModule = module {
    viewModel {
        WalletButtonViewModel(get(), get(), get(), get())
    }

    factory<IGetVouchersUseCase> {
        GetVouchersUseCase(get())
    }
}
