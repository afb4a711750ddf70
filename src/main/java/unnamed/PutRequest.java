/*
 * Passes the request parameters, URL, access token and callback to HttpRequest with the method
 * fixed to PUT.
 */
package unnamed;

import io.fabric.sdk.android.services.network.HttpMethod;

public class PutRequest extends HttpRequest {

    public PutRequest(final HttpRequestParams requestParams, final String requestUrl, final String accessToken, final HttpCallback httpCallback) {
        super(requestParams, requestUrl, accessToken, httpCallback, HttpMethod.PUT);
    }
}
