package it.quanolio.shopping.api.model.demographics

import com.google.gson.annotations.SerializedName

/**
 * One entry of a children field's value. dateOfBirth is "yyyy-MM-dd".
 */
data class Child(
    val name: String,
    @SerializedName("date_of_birth") val dateOfBirth: String
)
