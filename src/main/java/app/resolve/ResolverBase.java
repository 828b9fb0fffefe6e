package app.resolve;

/// Base of Resolver: holds nothing of its own.
class ResolverBase {
}
