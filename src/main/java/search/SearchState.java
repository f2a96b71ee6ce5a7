package search;

import java.util.concurrent.CountDownLatch;

/**
 * The answer to one request. A waiting caller sets latch and awaits it; keyword and result are
 * stored before the latch is counted down.
 */
public final class SearchState {
    public volatile CountDownLatch latch;
    public volatile String keyword;
    public volatile String result;
}
