/*
 * The two buttons a dialog reports clicks for: positive and negative.
 */
package it.quanolio.shopping.domain.common.model

enum class DialogButtonType {
    Positive,
    Negative
}
