package it.quanolio.shopping.util.widgets.voucher

import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.ShapePath

/**
 * A corner cut inwards by a quarter circle centred on the corner point: the notch where the two
 * parts of a voucher meet.
 */
class ConcaveRoundedCornerTreatment : CornerTreatment() {

    override fun getCornerPath(shapePath: ShapePath, angle: Float, interpolation: Float, radius: Float) {
        val cut = radius * interpolation
        shapePath.reset(0f, cut, ANGLE_LEFT, ANGLE_LEFT - angle)
        shapePath.addArc(-cut, -cut, cut, cut, ANGLE_DOWN, -angle)
    }

    companion object {
        /** Radius (px) of the voucher's outer rounded corners. */
        const val CORNER_SIZE = 16f

        /** Radius (px) of the notches between the voucher's parts. */
        const val CONCAVE_CORNER_SIZE = 24f

        private const val ANGLE_LEFT = 180f
        private const val ANGLE_DOWN = 90f
    }
}
