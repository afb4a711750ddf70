package unnamed;

/**
 * The handler HttpDownloader.download takes: loopj's, which gets the raw bytes.
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
