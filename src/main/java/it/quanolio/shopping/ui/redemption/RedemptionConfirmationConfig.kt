/*
 * Holds what the redemption confirmation screen needs, built from an active redemption by
 * fromRedemption and passed between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must handle fields in exactly the same order. Nullable Int and Float
 * fields are preceded by a 0/1 presence flag. Nullable strings go straight through writeString and
 * readString.
 */
package it.quanolio.shopping.ui.redemption

import android.os.Parcel
import android.os.Parcelable
import it.quanolio.shopping.api.model.guest.RedemptionActive

data class RedemptionConfirmationConfig(
    val id: Int,
    val title: String,
    val imageUrl: String,
    val imageRatio: Float,
    val timer: Int? = null,
    val code: String? = null,
    val codeImageUrl: String? = null,
    val codeImageRatio: Float? = null,
    val switchPaySuccessMessage: String? = null,
    val showTimer: Boolean,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(this@RedemptionConfirmationConfig.id)
            writeString(this@RedemptionConfirmationConfig.title)
            writeString(this@RedemptionConfirmationConfig.imageUrl)
            writeFloat(this@RedemptionConfirmationConfig.imageRatio)
            // The flag tells the reader whether an Int follows. A null timer writes only 0, and a
            // timer of 30 writes 1 then 30.
            if (this@RedemptionConfirmationConfig.timer == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(this@RedemptionConfirmationConfig.timer)
            }
            writeString(this@RedemptionConfirmationConfig.code)
            writeString(this@RedemptionConfirmationConfig.codeImageUrl)
            if (this@RedemptionConfirmationConfig.codeImageRatio == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeFloat(this@RedemptionConfirmationConfig.codeImageRatio)
            }
            writeString(this@RedemptionConfirmationConfig.switchPaySuccessMessage)
            // Stored as 1 or 0 and read back as true for any non-zero value.
            writeInt(if (this@RedemptionConfirmationConfig.showTimer) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RedemptionConfirmationConfig> = Creator()

        /**
         * imageRatio is thumbnail width divided by height, so a 400x200 thumbnail gives 2.0. A
         * missing mobile URL becomes an empty string. codeImageRatio is null when there is no code
         * image.
         */
        fun fromRedemption(redemption: RedemptionActive): RedemptionConfirmationConfig {
            return RedemptionConfirmationConfig(
                id = redemption.id,
                title = redemption.title,
                imageUrl = redemption.reward.thumbnail.urls?.mobile.orEmpty(),
                imageRatio = redemption.reward.thumbnail.width.toFloat() / redemption.reward.thumbnail.height.toFloat(),
                timer = redemption.deadline,
                code = redemption.codeText,
                codeImageUrl = redemption.codeImage?.urls?.mobile,
                codeImageRatio = redemption.codeImage?.let { it.width.toFloat() / it.height.toFloat() },
                switchPaySuccessMessage = redemption.reward.switchPayMessage,
                showTimer = redemption.reward.isRegularReward,
            )
        }
    }

    class Creator : Parcelable.Creator<RedemptionConfirmationConfig> {
        override fun createFromParcel(parcel: Parcel): RedemptionConfirmationConfig {
            // Reads mirror the write order. title and imageUrl are asserted non-null because they
            // are always written from non-null properties. A 0 flag yields null without reading a
            // value.
            return RedemptionConfirmationConfig(
                id = parcel.readInt(),
                title = parcel.readString()!!,
                imageUrl = parcel.readString()!!,
                imageRatio = parcel.readFloat(),
                timer = if (parcel.readInt() == 0) null else parcel.readInt(),
                code = parcel.readString(),
                codeImageUrl = parcel.readString(),
                codeImageRatio = if (parcel.readInt() == 0) null else parcel.readFloat(),
                switchPaySuccessMessage = parcel.readString(),
                showTimer = parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<RedemptionConfirmationConfig?> {
            return arrayOfNulls(size)
        }
    }
}
