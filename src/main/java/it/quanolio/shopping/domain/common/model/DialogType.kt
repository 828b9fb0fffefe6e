package it.quanolio.shopping.domain.common.model

/**
 * Marks which dialog a state or a button click belongs to; screens implement it with their own
 * enums.
 */
interface DialogType
