package it.quanolio.shopping.deeplink

/**
 * Something that hands the app a destination to open: the splash screen with the link or push the
 * app was started with, the deeplink screen with the rest of a link.
 */
interface DeeplinkDestinationProducer
