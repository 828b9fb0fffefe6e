/*
 * The kinds of dialog the voucher details content can show.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import it.quanolio.shopping.domain.common.model.DialogType

enum class VoucherDetailsDialogs : DialogType {
    CONFIRMATION,
    ERROR
}
