package it.quanolio.shopping

/**
 * Facts about where the app runs.
 */
object GlobalConfig {

    /** True when the code runs under a unit test runner (JUnit is on the class path). */
    fun isInUnitTest(): Boolean = try {
        Class.forName("org.junit.Test")
        true
    } catch (notFound: ClassNotFoundException) {
        false
    }
}
