// Stand-in for the motion-text engine (com.torviria.widget.motiontext, not served): state callback
// of generated text. No members are called.
package com.torviria.widget.motiontext.callback;

public interface GeneratedTextStateCallback {
}
