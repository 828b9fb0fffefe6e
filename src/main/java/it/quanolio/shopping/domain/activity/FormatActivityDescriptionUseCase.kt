/*
 * Prepares an activity's HTML description for display by making site-relative links absolute and
 * stripping image tags.
 */
package it.quanolio.shopping.domain.activity

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.repository.IOrganizationRepository

class FormatActivityDescriptionUseCase(
    private val organizationRepository: IOrganizationRepository,
) : IFormatActivityDescriptionUseCase {
    override fun invoke(event: RowItem.Activity): String {
        val description = event.description

        // Each href that starts with a slash gets the organization url as a prefix, e.g.
        // href="/news" becomes href="<url>/news"; with no organization the prefix is empty.
        return description
            // Fixes all urls
            .replace(
                Regex("href=\"/"),
                "href=\"${organizationRepository.getOrganization()?.url ?: ""}/"
            )
            // Removes all images
            .replace(Regex("<img .*?>"), "")
    }
}
