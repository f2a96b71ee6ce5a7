package support;

/**
 * Marker object created once when AutoSizeHelper is loaded; it holds no state.
 */
public final class Sentinel {
}
