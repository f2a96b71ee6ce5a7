package breakpoint;

/**
 * Listener a grid container hands out for break-point changes.
 */
public interface BreakPointChangeListener {
}
