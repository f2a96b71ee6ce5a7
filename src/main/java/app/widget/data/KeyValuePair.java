package app.widget.data;

import util.AppLogger;

public final class KeyValuePair {
    public final String key;

    public final String value;

    public KeyValuePair(String key, String mValue) {
        // Only the value is checked for null; the key may be null.
        AppLogger.checkNotNullParameter(mValue, "mValue");
        this.key = key;
        this.value = mValue;
    }

}
