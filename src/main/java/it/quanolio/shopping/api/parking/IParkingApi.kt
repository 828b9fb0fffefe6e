package it.quanolio.shopping.api.parking

import io.reactivex.Single
import it.quanolio.shopping.api.parking.model.ParkingToken
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Parking service. Its Retrofit is built on the bare base URL, with no version segment.
 */
interface IParkingApi {

    /**
     * Records the guest's parking consent and answers with a first token pair.
     */
    @POST("parking/consent")
    fun postParkingConsent(): Single<ParkingToken>

    @GET("parking/token")
    fun getParkingToken(): Single<ParkingToken>
}
