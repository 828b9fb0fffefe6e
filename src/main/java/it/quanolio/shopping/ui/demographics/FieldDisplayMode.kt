package it.quanolio.shopping.ui.demographics

/**
 * How a profile field shows its title and description: not at all (PLAIN), behind an info icon in
 * the input (ICON) or as a header above it (HEADER).
 */
enum class FieldDisplayMode {
    PLAIN,
    ICON,
    HEADER
}
