package app.resolve;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

/// Creates Lazy instances for a ClickAction by delegating to ResolverImpl.
final public class Resolver extends ResolverBase {
    /// Returns a Lazy for the given action.
    static public Lazy resolve(Function0<?> action) {
        // No null check here; ResolverImpl alone decides what a null action yields.
        return ResolverImpl.resolve(action);
    }

    /// Returns a Lazy for the given action using the given thread safety mode.
    static public Lazy resolveWith(LazyThreadSafetyMode mode, Function0<?> action) {
        // Mode and action pass through unchanged and unvalidated.
        return ResolverImpl.resolveWith(mode, action);
    }
}
