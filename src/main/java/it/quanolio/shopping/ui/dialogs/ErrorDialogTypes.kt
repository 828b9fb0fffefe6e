/*
 * Dialog types for errors, where SERVER_ERROR is the only one.
 */
package it.quanolio.shopping.ui.dialogs

import it.quanolio.shopping.domain.common.model.DialogType

enum class ErrorDialogTypes : DialogType {
    SERVER_ERROR
}
