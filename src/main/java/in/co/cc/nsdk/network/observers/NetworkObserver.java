/*
 * Receives VolleyHelper results with status code and API index, or the failed request on 401.
 */
package in.co.cc.nsdk.network.observers;

import in.co.cc.nsdk.network.CommonRequest;

public interface NetworkObserver extends BaseObserver{
    void onTokenExpired(CommonRequest failedRequest);

    void onApiResponse(boolean success, int code, String msg, String apiIndex, BaseObserver externalObserver);
}
