/*
 * Builds a scrolling form from a list of DynamicField definitions. The constructor inflates a
 * layout whose inner LinearLayout holds the fields. createLayout picks a concrete ProfileField
 * view for each field's input type, adds it to that container and records it in fieldList, which
 * the two validation methods then check. Every field gets the same fieldChanged subject, so one
 * subscriber sees edits from the whole form.
 */
package it.quanolio.shopping.ui.demographics.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.compose.runtime.internal.StabilityInferred
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.InputFieldType
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.fields.ChoiceField
import it.quanolio.shopping.ui.demographics.fields.DateField
import it.quanolio.shopping.ui.demographics.fields.FullNameField
import it.quanolio.shopping.ui.demographics.fields.IntegerField
import it.quanolio.shopping.ui.demographics.fields.StringField
import it.quanolio.shopping.ui.demographics.fields.base.ProfileField
import it.quanolio.shopping.ui.demographics.fields.children.ChildrenField
import it.quanolio.sillebroen.R
import io.reactivex.subjects.PublishSubject

@StabilityInferred(parameters = 0)
class DynamicLayout(
  context: Context,
  attrs: AttributeSet
) : ScrollView(context, attrs) {

  /**
   * Shared by every field view this layout creates, so any field's UiEvent reaches all subscribers
   * through this one stream.
   */
  val fieldChanged: PublishSubject<UiEvent> = PublishSubject.create()
  private val linearLayout: LinearLayout
  private val fieldList: MutableList<ProfileField> = mutableListOf()

  init {
    val view = LayoutInflater
      .from(context)
      .inflate(it.quanolio.shopping.R.layout.dynamic_layout, this, true)

    linearLayout = view.findViewById(R.id.dynamic_linear_layout)
  }

  /**
   * Wraps a single field in a list and defers to the list overload, so it also appends rather than
   * replacing.
   */
  fun createLayout(inputField: DynamicField) {
    createLayout(listOf(inputField))
  }

  /**
   * map runs validate() on every field before all() combines the results, so each field is checked
   * even after an earlier one fails; an empty form returns true.
   */
  fun validateAllFields(): Boolean = fieldList.map {
    it.validate()
  }.all { it }

  /**
   * Follows the same pattern as validateAllFields, but only calls validateRequired on each field.
   */
  fun validateRequiredFields() = fieldList.map {
    it.validateRequired()
  }.all { it }

  fun createLayout(inputFields: List<DynamicField>) {
    // Unknown types become null and mapNotNull drops them, so those fields get no view and are
    // never validated.
    inputFields.mapNotNull {
      when (it.type) {
        is InputFieldType.Integer -> IntegerField(context, it, fieldChanged, FieldDisplayMode.HEADER)
        is InputFieldType.Date -> DateField(context, it, fieldChanged, FieldDisplayMode.HEADER)
        is InputFieldType.Choice -> ChoiceField(context, it, fieldChanged, FieldDisplayMode.HEADER)
        is InputFieldType.Name -> FullNameField(context, it, fieldChanged, FieldDisplayMode.HEADER)
        is InputFieldType.String -> StringField(context, it, fieldChanged, FieldDisplayMode.HEADER)
        is InputFieldType.Children -> ChildrenField(context, it, fieldChanged, FieldDisplayMode.HEADER)
        is InputFieldType.Unknown -> null
      }
    }.forEach {
      // Views are appended in input order and the list is never cleared, so repeated calls add to
      // the existing form.
      linearLayout.addView(it)
      fieldList.add(it)
    }
  }
}
