/*
 * Callback that gets the parsed JSON reply or a failure message.
 */
package domain;

import org.json.JSONObject;

public interface RequestJsonCallback {
    public void onSuccess(JSONObject ret);
    public void onFailed(String error);
}
