/*
 * Describes a permission to ask for by its key. A required one carries the rationale shown after a
 * denial, plus a separate rationale for permanent denial that defaults to the same one. An
 * optional one carries no rationale.
 */
package it.quanolio.shopping.util

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R

sealed class Permission {
    abstract val key: String
    abstract val hintDialogText: String?
    data class Rationale(
        val title: String = QuanolioApplication.appContext.getString(R.string.no_permission),
        val message: String
    )

    class Required(
        override val key: String,
        val rationale: Rationale,
        override val hintDialogText: String? = null,
        val deniedForeverRationale: Rationale = rationale
    ) : Permission()

    class Optional(
        override val key: String,
        override val hintDialogText: String? = null,
        val requiresPermission: String? = null
    ) : Permission()
}
