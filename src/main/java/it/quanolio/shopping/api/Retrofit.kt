package it.quanolio.shopping.api

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal fun createRetrofit(okHttpClient: OkHttpClient,
                          gson: Gson,
                          baseUrl: String) : Retrofit {

    // Retrofit throws unless baseUrl ends in '/'. The RxJava2 adapter lets service methods return
    // RxJava types. Callbacks are posted to the main thread, as Retrofit does by default on Android
    // (on the JVM it would run them on OkHttp's threads).
    val mainThread = Handler(Looper.getMainLooper())
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .callbackExecutor { mainThread.post(it) }
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

}
