/*
 * Events the voucher details screen sends to its view model: voucher data that has loaded, a
 * finished swipe on the redeem button, and which button of which dialog was pressed.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.ui.vouchers.details.VoucherDetails

sealed class VoucherDetailsContentEvent {
    data class DataLoaded(val data: VoucherDetails): VoucherDetailsContentEvent()
    object SwipeDone : VoucherDetailsContentEvent()
    data class DialogButtonClicked(val dialogType: DialogType, val dialogButtonType: DialogButtonType)
        : VoucherDetailsContentEvent()
}
