package it.quanolio.shopping.util

import it.quanolio.shopping.sdk.models.Organization
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import java.util.regex.Pattern

/**
 * Every occurrence of "[POINTS]" is replaced, not only the first one.
 */
fun Organization.getFormattedConsentDialogString(): String {
    // The placeholder is quoted so its brackets are matched literally
    return consentDialogText.replace(Pattern.quote("[POINTS]").toRegex(), Plural.points(PluralType.NonCounted()))
}
