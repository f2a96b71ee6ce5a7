package autosize;

/**
 * Listener a VFontLimitedTextView keeps for its text changes.
 */
public interface OnTextChangedListener {
}
