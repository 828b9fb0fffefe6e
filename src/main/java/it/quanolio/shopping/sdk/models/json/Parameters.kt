package it.quanolio.shopping.sdk.models.json

import it.quanolio.shopping.api.model.rows.RowItem

/**
 * The reservation parameters of a post, shown in its reservation dialog (not in this tree).
 */
class Parameters(post: RowItem.Post)
