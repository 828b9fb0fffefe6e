package it.quanolio.shopping.ui.rows.helper

import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.CarouselModel_
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.ModelCollector

/**
 * Builds a horizontal carousel row: give it an id and padding, add its items with add(); the
 * carousel is then added to the controller with them.
 */
class EpoxyRowCarouselBuilder {

    private val carouselModel = CarouselModel_()
    private val models = mutableListOf<EpoxyModel<*>>()

    fun id(key: CharSequence) {
        carouselModel.id(key)
    }

    fun padding(padding: Carousel.Padding) {
        carouselModel.padding(padding)
    }

    fun add(model: EpoxyModel<*>) {
        models.add(model)
    }

    internal fun build(): CarouselModel_ = carouselModel.models(models)
}

fun ModelCollector.rowCarouselBuilder(modelInitializer: EpoxyRowCarouselBuilder.() -> Unit) {
    add(EpoxyRowCarouselBuilder().apply(modelInitializer).build())
}
