/*
 * Pairs a region UUID with an optional major number; the private constructor leaves the two
 * factories as the only way to build one.
 */
package it.quanolio.shopping.factory.strategies

class TrackingRegion private constructor(
    val uuid: String,
    val major: Int?
) {
    companion object {
        fun createDefault(major: Int) = TrackingRegion(
            uuid = "F7826DA6-4FA2-4E98-8024-BC5B71E0893E",
            major = major
        )

        fun createWithUUID(uuid: String) = TrackingRegion(
            uuid = uuid, major = null
        )
    }
}
