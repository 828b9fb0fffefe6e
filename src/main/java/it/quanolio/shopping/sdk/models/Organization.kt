package it.quanolio.shopping.sdk.models

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The mall, as `organizations` and `malls/switch` send it, kept in Realm with its shops. Coordinates
 * and address stay unset when the backend leaves them out, so reading them then throws.
 */
open class Organization(
    @PrimaryKey val id: Int = 0,
    val name: String = "",
    val url: String? = null,
    val consentUrl: String? = null,
    val consentDialogText: String = "",
    val supportEmail: String? = null,
    val parkingUrl: String? = null,
    val hasQrCodes: Boolean = false,
    val requirePhoneVerification: Boolean = false,
    val redemptionTimer: Int? = null,
    val shops: RealmList<Shop> = RealmList()
) : RealmObject() {
    lateinit var latitude: String
    lateinit var longitude: String
    lateinit var address: String
}
