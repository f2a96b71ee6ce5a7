/*
 * An empty final implementation of LoadingInterceptor that adds no behavior.
 */
package androidx.appcompat.widget.view;

import com.torviria.widget.motiontext.callback.LoadingInterceptor;

public final class DefaultLoadingInterceptor implements LoadingInterceptor {
}
