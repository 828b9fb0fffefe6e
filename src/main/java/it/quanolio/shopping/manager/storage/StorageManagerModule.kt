/*
 * Registers with Koin one shared StorageManager as IStorageManager, built from the app's default
 * SharedPreferences and a Gson resolved by type.
 */
package it.quanolio.shopping.manager.storage

import android.content.SharedPreferences
import android.preference.PreferenceManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val storageManagerModule = module {
    single<IStorageManager> { StorageManager(get(), get()) }

    single<SharedPreferences> {
        PreferenceManager.getDefaultSharedPreferences(androidContext())
    }
}
