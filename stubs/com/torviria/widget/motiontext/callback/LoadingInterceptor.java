// Stand-in for the motion-text engine (com.torviria.widget.motiontext, not served): handle of a
// running text-replace effect. No members are called.
package com.torviria.widget.motiontext.callback;

public interface LoadingInterceptor {
}
