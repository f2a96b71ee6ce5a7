package app.opensearch;

public final class OpenSearchConstants {
    /**
     * Read where a transact call finds no handler on the service side; nothing uses the value.
     */
    public static final int DEFAULT_CODE = 0;
}
