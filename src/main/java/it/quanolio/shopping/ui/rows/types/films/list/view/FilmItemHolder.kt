/*
 * Holds the views of one movie row and switches it between a placeholder state and real content.
 * showLoading clears the image, title and hours and shows the mock views. hideLoading only hides
 * the mocks, so the caller fills in the content afterwards.
 */
package it.quanolio.shopping.ui.rows.types.films.list.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

class FilmItemHolder : KotlinEpoxyHolder() {
    val container by bind<ConstraintLayout>(R.id.movie_image_container)
    val image by bind<ErrorHandlingImageView>(R.id.movie_thumbnail)
    val title by bind<TextView>(R.id.movie_title)
    val playingHours by bind<TextView>(R.id.movie_opening_hours)

    /**
     * Placeholder views shown in place of the thumbnail, title and hours while the row is loading.
     */
    private val thumbnailMock by bind<View>(R.id.thumbnail_mock)
    private val titleMock by bind<View>(R.id.title_mock)
    private val openingHoursMock by bind<View>(R.id.opening_hours_mock)

    fun hideLoading() {
        thumbnailMock.gone()
        titleMock.gone()
        openingHoursMock.gone()
    }

    fun showLoading() {
        // The image is reset to a flat color so that a reused row does not keep showing an earlier
        // movie's thumbnail.
        image.setImageResource(R.color.light)
        title.text = null
        playingHours.text = null
        thumbnailMock.show()
        titleMock.show()
        openingHoursMock.show()
    }
}
