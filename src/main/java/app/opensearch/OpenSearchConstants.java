package app.opensearch;

public final class OpenSearchConstants {
    /**
     * What a transact call gives where no handler on the service side answers; nothing uses it.
     */
    public static final int DEFAULT_CODE = 0;
}
