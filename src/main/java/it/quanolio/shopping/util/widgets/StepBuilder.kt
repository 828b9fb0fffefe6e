/*
 * Mutable step fields, each starting as an empty string or a no-op.
 */
package it.quanolio.shopping.util.widgets

class StepBuilder {
    var title = ""
    var description = ""
    var onNext: () -> Unit = {}
    var onStepStart: () -> Unit = {}
}
