package unnamed;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

/**
 * loopj's client (addHeader, get, post), plus download: a GET of a file whose bytes go to the
 * handler's onSuccess.
 */
public class HttpDownloader extends AsyncHttpClient {

    public RequestHandle download(String url, AsyncHttpResponseHandler handler) {
        return get(url, handler);
    }
}
