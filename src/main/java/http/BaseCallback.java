package http;

import model.Progress;
import model.Response;

/**
 * Callback of an SDK request. convertResponse runs on the network thread; the other methods run
 * on the main thread. A failed call, an HTTP error status or a conversion error ends in onError.
 */
public abstract class BaseCallback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }
}
