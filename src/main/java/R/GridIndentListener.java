package R;

/**
 * Listener set on a grid indent host.
 */
public interface GridIndentListener {
}
