package utility

/**
 * Registered in utilModule; no class asks for it and it holds nothing.
 */
class UtilityHolder
