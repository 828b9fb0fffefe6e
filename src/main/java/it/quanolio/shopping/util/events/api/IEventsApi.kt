package it.quanolio.shopping.util.events.api

/**
 * Events service; bound in the network module, with no calls made through it yet.
 */
interface IEventsApi
