package app.future;

/**
 * Base of Futures; holds nothing on this platform.
 */
abstract class FuturesBase {
}
