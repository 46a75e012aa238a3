package callback;

import org.json.JSONObject;

/** Told of a request that succeeded, with the reply. */
public interface JsonCallback {

    void onSuccess(JSONObject jsonObject);
}
