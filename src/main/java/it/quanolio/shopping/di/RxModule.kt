package it.quanolio.shopping.di

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.util.RxSchedulerType
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The schedulers under their RxSchedulerType qualifiers. CompositeDisposable is a factory: each view
 * model gets its own and disposes it when cleared.
 */
val rxModule = module {
    single<Scheduler>(named(RxSchedulerType.IO)) { Schedulers.io() }
    single<Scheduler>(named(RxSchedulerType.MAIN)) { AndroidSchedulers.mainThread() }
    factory { CompositeDisposable() }
}
