/*
 * Derives display text for a shop's opening hours and checks whether the shop has detail content.
 * Structured hours JSON goes through an IOpenHoursFormatter that a fresh KoinComponent resolves on
 * each call, and any exception in that branch becomes null. When the JSON is absent, the plain
 * hours text is used instead.
 */
package it.quanolio.shopping.model

import android.text.Spannable
import android.text.SpannableString
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.util.open_hours.IOpenHoursFormatter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

fun Shop.getHoursFormatted(): Spannable? {
    return when {
        // Without JSON, the plain hours are wrapped as a Spannable, or null is returned when
        // neither form exists.
        this.hoursJson == null -> if (this.hoursPlain != null) SpannableString.valueOf(this.hoursPlain) else null
        else -> try {
            object : KoinComponent {
                val value: IOpenHoursFormatter by inject()
            }.value.formatOpeningHoursGrouped(this.hoursJson)
        } catch (e: Exception) {
            null
        }
    }
}

fun Shop.getHoursAlert(): String? {
    return when {
        this.hoursJson == null -> if (this.hoursPlain != null) this.hoursPlain else null
        else -> try {
            object : KoinComponent {
                val value: IOpenHoursFormatter by inject()
            }.value.formatOpeningHours(this.hoursJson)
        } catch (e: Exception) {
            null
        }
    }
}

fun Shop.getHoursButton(): String? {
    return when {
        // Without JSON, the button shows the fixed show_hours string rather than the plain text,
        // so the label only signals that hours exist.
        this.hoursJson == null -> if (this.hoursPlain != null) {
            object : KoinComponent {
                val value: IGetStringUseCase by inject()
            }.value(R.string.show_hours)
        } else null
        else -> try {
            object : KoinComponent {
                val value: IOpenHoursFormatter by inject()
            }.value.formatOpeningHoursToday(this.hoursJson)
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * True when any of these is non-empty: the image or directions mobile URL, description, phone,
 * email, homepage or facebook.
 */
fun Shop.hasDetails(): Boolean {
    return (this.image != null && !this.image?.urls?.mobile.isNullOrEmpty()) ||
            (this.directions != null && !this.directions?.urls?.mobile.isNullOrEmpty()) ||
            !this.description.isNullOrEmpty() ||
            !this.phone.isNullOrEmpty() ||
            !this.email.isNullOrEmpty() ||
            !this.homepage.isNullOrEmpty() ||
            !this.facebook.isNullOrEmpty()
}
