package it.quanolio.shopping.util.widgets.voucher

import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.ShapePath

/**
 * A perforated edge: small half circles along the edge, like the tear line of a ticket. With
 * inside they are cut into the shape, otherwise they stand out of it.
 */
class DashEdgeTreatment(private val inside: Boolean) : EdgeTreatment() {

    override fun getEdgePath(length: Float, center: Float, interpolation: Float, shapePath: ShapePath) {
        val radius = DASH_RADIUS * interpolation
        var dashCenter = DASH_STEP / 2
        while (dashCenter + DASH_RADIUS <= length) {
            shapePath.lineTo(dashCenter - radius, 0f)
            // The edge runs along x with the shape on the +y side; a negative sweep bends towards it.
            shapePath.addArc(
                dashCenter - radius, -radius, dashCenter + radius, radius,
                ANGLE_LEFT, if (inside) -HALF_TURN else HALF_TURN
            )
            dashCenter += DASH_STEP
        }
        shapePath.lineTo(length, 0f)
    }

    private companion object {
        const val DASH_RADIUS = 4f
        const val DASH_STEP = 16f
        const val ANGLE_LEFT = 180f
        const val HALF_TURN = 180f
    }
}
