package app.opensearch;

import android.os.IInterface;

/**
 * The global search service as the client sees it (descriptor
 * com.vivo.globalsearch.openinterface.IOpenSearchService).
 */
public interface OpenSearchService extends IInterface {
}
