/*
 * Holds one step's title, description and two callbacks that default to no-ops.
 */
package it.quanolio.shopping.util.widgets

data class Step(
    val title: String,
    val description: String,
    val onNext: () -> Unit = {},
    val onStepStart: () -> Unit = {},
)
