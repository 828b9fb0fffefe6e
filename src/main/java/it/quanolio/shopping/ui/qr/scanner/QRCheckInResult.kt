/*
 * Models the outcomes of a QR check-in: one completed action, progress toward a multi-step goal, a
 * completed multi-step action, or an error message.
 */
package it.quanolio.shopping.ui.qr.scanner

import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig

sealed class QRCheckInResult {

    data class SingleSuccess(
        val title: String,
        val message: String,
        val points: Int,
        val regionId: Int?,
        val regionName: String?,
        val reward: RowRewardCardConfig?
    ) : QRCheckInResult()


    data class MultiProgress(
        val actionName: String,
        val goal: Int,
        val progressFrom: Int,
        val progressTo: Int,
    ) : QRCheckInResult()

    /**
     * Fields mirror SingleSuccess, but the reward field is named rewardCardConfig.
     */
    data class MultiSuccess(
        val title: String,
        val message: String,
        val points: Int,
        val regionId: Int?,
        val regionName: String?,
        val rewardCardConfig: RowRewardCardConfig?
    ) : QRCheckInResult()

    data class Error(val message: String) : QRCheckInResult()
}
