/*
 * The dialogs the deeplink screen can show; button clicks report one of these.
 */
package it.quanolio.shopping.deeplink.view

import it.quanolio.shopping.domain.common.model.DialogType

enum class DeeplinkTransientDialogs : DialogType {
    ERROR_NAVIGATION,
    MALL_SWITCH,
    ERROR_MALL_SWITCH,
    SIGN_IN
}
