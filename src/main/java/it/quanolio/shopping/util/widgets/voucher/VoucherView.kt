/*
 * Renders a voucher card from the inflated voucher_item layout: a left panel holding an icon and a
 * right panel holding text fields, with concave-cornered shapes built through
 * MaterialShapeDrawable. The child views are looked up lazily, and both constructors inflate the
 * layout before touching any of them. configVoucher is the single entry point: it takes a Config,
 * picks which panels show, fills their content and swaps in freshly built background shapes. Below
 * Q the separator is drawn on a standalone dashed_line view. From Q on, the right panel's own
 * dashed left edge draws it, so that view stays gone.
 */
package it.quanolio.shopping.util.widgets.voucher

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import it.quanolio.shopping.R
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class VoucherView : ConstraintLayout {
    /**
     * Each lookup runs on first access only, so it must come after inflate has added the children.
     * The constructors keep that order.
     */
    private val leftSideLazy = lazy { findViewById<ViewGroup>(R.id.left_part) }
    private val leftSide: ViewGroup get() = leftSideLazy.value
    private val iconLazy = lazy { findViewById<ImageView>(R.id.voucher_icon) }
    private val icon: ImageView get() = iconLazy.value
    private val dashedLineLazy = lazy { findViewById<View>(R.id.dashed_line) }
    /**
     * Internal rather than private, so it is visible to the module alongside makeDottedLineShape.
     */
    internal val dashedLine: View get() = dashedLineLazy.value
    private val rightSideLazy = lazy { findViewById<ViewGroup>(R.id.right_part) }
    private val rightSide: ViewGroup get() = rightSideLazy.value
    private val typeLazy = lazy { findViewById<TextView>(R.id.voucher_type) }
    private val type: TextView get() = typeLazy.value
    private val nameLazy = lazy { findViewById<TextView>(R.id.voucher_name) }
    private val name: TextView get() = nameLazy.value
    private val expiresLazy = lazy { findViewById<TextView>(R.id.voucher_expires) }
    private val expires: TextView get() = expiresLazy.value
    private val locationLazy = lazy { findViewById<TextView>(R.id.voucher_location) }
    private val location: TextView get() = locationLazy.value

    constructor(ctx: Context) : super(ctx) {
        LayoutInflater.from(context).inflate(R.layout.voucher_item, this, true)
        // Below Q the separator is a background on its own view. From Q on, makeRightSideShape
        // draws it on the right panel's left edge instead.
        runOnApiBefore30 { dashedLine.background = makeDottedLineShape() }
        // Starts fully hidden until a caller supplies a real Config.
        configVoucher(Config.Hidden)
    }

    constructor(ctx: Context, attr: AttributeSet?) : super(ctx, attr) {
        LayoutInflater.from(context).inflate(R.layout.voucher_item, this, true)
        runOnApiBefore30 { dashedLine.background = makeDottedLineShape() }
        configVoucher(Config.Hidden)
    }

    /**
     * A null iconRes, the default that hideLeftSide relies on, clears the image instead of loading
     * a resource.
     */
    private fun configLeftSideContent(@DrawableRes iconRes: Int? = null) = iconRes.let {
        if (it == null)
            icon.setImageDrawable(null)
        else
            icon.setImageResource(it)
    }

    /**
     * A null config hands null for every field. Even with a config, expires and location may be
     * null because RightConfig makes them optional.
     */
    private fun configRightSideContent(config: RightConfig?) {
        type.setTextAndShowIfNotBlank(config?.type)
        name.setTextAndShowIfNotBlank(config?.name)
        expires.setTextAndShowIfNotBlank(config?.expires)
        location.setTextAndShowIfNotBlank(config?.location)
    }

    /**
     * Clears the background and icon before hiding, so a later show never reveals a stale shape or
     * image.
     */
    private fun hideLeftSide() {
        leftSide.background = null
        configLeftSideContent()
        leftSide.gone()
    }

    private fun hideRightSide() {
        rightSide.background = null
        configRightSideContent(null)
        rightSide.gone()
    }

    /**
     * Only the left edge gets DashEdgeTreatment; the corners and other edges keep the builder's
     * defaults.
     */
    internal fun makeDottedLineShape(): MaterialShapeDrawable =
        MaterialShapeDrawable(
            ShapeAppearanceModel.builder()
                .setLeftEdge(DashEdgeTreatment(false)).build()
        )

    private fun makeLeftSideShape(): MaterialShapeDrawable {
        val shapeAppearance = ShapeAppearanceModel.builder()
        // From Q on, the right corners get CONCAVE_CORNER_SIZE. Below Q they keep the builder's
        // default size but still get the concave treatment set below.
        runFromApi30 {
            shapeAppearance.setTopRightCornerSize(ConcaveRoundedCornerTreatment.CONCAVE_CORNER_SIZE)
            shapeAppearance.setBottomRightCornerSize(ConcaveRoundedCornerTreatment.CONCAVE_CORNER_SIZE)
        }
        // The builder's setters modify this same builder, so discarding the chain's result is
        // harmless; build() below sees every change.
        shapeAppearance
            .setTopLeftCornerSize(ConcaveRoundedCornerTreatment.CORNER_SIZE)
            .setBottomLeftCornerSize(ConcaveRoundedCornerTreatment.CORNER_SIZE)
            .setBottomRightCorner(ConcaveRoundedCornerTreatment())
            .setTopRightCorner(ConcaveRoundedCornerTreatment())


        return MaterialShapeDrawable(shapeAppearance.build())
    }

    private fun makeRightSideShape(): MaterialShapeDrawable {
        val shapeAppearance = ShapeAppearanceModel.builder()
        runFromApi30 {
            shapeAppearance.setTopLeftCornerSize(ConcaveRoundedCornerTreatment.CONCAVE_CORNER_SIZE)
            shapeAppearance.setBottomLeftCornerSize(ConcaveRoundedCornerTreatment.CONCAVE_CORNER_SIZE)
            // This dashed edge is why configVoucher shows dashedLine only below Q.
            shapeAppearance.setLeftEdge(DashEdgeTreatment(false))
        }
        shapeAppearance
            .setTopRightCornerSize(ConcaveRoundedCornerTreatment.CORNER_SIZE)
            .setBottomRightCornerSize(ConcaveRoundedCornerTreatment.CORNER_SIZE)
            .setBottomLeftCorner(ConcaveRoundedCornerTreatment())
            .setTopLeftCorner(ConcaveRoundedCornerTreatment())
        return MaterialShapeDrawable(shapeAppearance.build())
    }

    private fun runFromApi30(action: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            action()
    }

    private fun runOnApiBefore30(action: () -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            action()
    }

    /**
     * Each call replaces backgrounds with new drawables. Full and RightOnly both reset the right
     * text fields, and Hidden clears everything.
     */
    fun configVoucher(config: Config) {
        if (config == Config.Hidden) {
            hideLeftSide()
            hideRightSide()
            dashedLine.gone()
        } else if (config is Config.Full) {
            configLeftSideContent(config.iconRes)
            configRightSideContent(config.rightConfig)
            leftSide.background = makeLeftSideShape()
            rightSide.background = makeRightSideShape()
            rightSide.show()
            leftSide.show()
            runOnApiBefore30 { dashedLine.show() }
        } else if (config is Config.RightOnly) {
            hideLeftSide()
            rightSide.background = makeRightSideShape()
            configRightSideContent(config.rightConfig)
            rightSide.show()
            runOnApiBefore30 { dashedLine.show() }
        }
        // Requests a redraw so the new background shapes are painted.
        invalidate()

    }

    /**
     * Hidden is an object and is matched by equality; the other two cases are matched by type.
     */
    sealed class Config {
        object Hidden : Config()
        data class RightOnly(val rightConfig: RightConfig) : Config()
        data class Full(@DrawableRes val iconRes: Int, val rightConfig: RightConfig) : Config()
    }

    /**
     * type and name are required; expires and location default to null.
     */
    data class RightConfig(
        val type: String,
        val name: String,
        val expires: String? = null,
        val location: String? = null
    )
}
