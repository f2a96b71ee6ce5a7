package search;

import java.util.concurrent.CountDownLatch;

import app.coroutine.VivoCompatUtils;

/**
 * Receives the answers for this app's requests in state.
 */
public class SearchResultListener {
    public final SearchState state = new SearchState();

    /**
     * A failed request leaves an empty result and releases a waiting caller.
     */
    public void onError(String keyword, int moduleType, String targetPkg, int errorCode) {
        VivoCompatUtils.logOpenSearchDebug("GlobalSearchImpl", "onError: keyword = " + keyword + ", moduleType = " + moduleType + ", targetPkg = " + targetPkg + ", errorCode = " + errorCode);
        state.result = "";
        CountDownLatch countDownLatch = state.latch;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }
}
