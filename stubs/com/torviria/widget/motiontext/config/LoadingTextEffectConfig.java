// Stand-in for the motion-text engine (com.torviria.widget.motiontext, not served): configuration
// of the text-replace (loading) effect. No members are called.
package com.torviria.widget.motiontext.config;

public class LoadingTextEffectConfig {
}
