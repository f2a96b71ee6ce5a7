/*
 * Immutable string pair; value must be non-null, while key may be null.
 */
package app.widget.data;

import kotlin.jvm.internal.Intrinsics;

public final class KeyValuePair {
    public final String key;

    public final String value;

    public KeyValuePair(String key, String mValue) {
        Intrinsics.checkNotNullParameter(mValue, "mValue");
        this.key = key;
        this.value = mValue;
    }

}
