package search;

/**
 * Hears the search service connect (true) and disconnect (false).
 */
public interface SearchCallback {
    void onConnectionChanged(boolean connected);
}
