package breakpoint;

/**
 * Marker for the object a responsive grid view hands out from getBreakPointChangeListener().
 */
public interface BreakPointChangeListener {
}
