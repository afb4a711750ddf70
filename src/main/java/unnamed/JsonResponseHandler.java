package unnamed;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * ServerApi's response handler: loopj's, which parses the body as JSON.
 */
public class JsonResponseHandler extends JsonHttpResponseHandler {
}
