package it.quanolio.shopping.api

/**
 * The parts the Retrofit services' base URLs are joined from; each must end in '/'.
 */
interface IUrlProvider {
    val baseUrl: String
    val version: String
    val consumerVersion: String
}
