package it.quanolio.shopping.api.model.rows

/**
 * An item on screen: either its data or a placeholder shown while it loads. Placeholders are
 * plain classes, so two of them are equal only when they are the same instance.
 */
sealed class Loadable<out T> {

    data class Data<out T>(val data: T) : Loadable<T>()

    class LoadingObject<out T> : Loadable<T>()
}
