package com.torviria.widget.toolbar;

/**
 * Listener handed in with a check box's select type.
 */
public interface OnVCheckTypeChangedListener {
}
