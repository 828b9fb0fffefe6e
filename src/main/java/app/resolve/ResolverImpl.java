/*
 * Wraps Kotlin's LazyKt.lazy for Java callers: resolve uses Kotlin's default synchronized mode,
 * and resolveWith uses the thread-safety mode passed in.
 */
package app.resolve;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

/// Kotlin's lazy values for Resolver.
final class ResolverImpl {
    static Lazy resolve(Function0<?> action) {
        return LazyKt.lazy(action);
    }

    static Lazy resolveWith(LazyThreadSafetyMode mode, Function0<?> action) {
        return LazyKt.lazy(mode, action);
    }
}
