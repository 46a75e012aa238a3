/*
 * Collects ordered string params and an optional tag, turns them into an OkHttp Request (a form
 * POST or a GET with query parameters) and sends it on the client from HttpBuilder.getClient(). An
 * IllegalArgumentException from build, a network failure, a non-2xx status, and a body conversion
 * that succeeds or throws each reach the BaseCallback as a model Response. That Response holds
 * either a body or a message, and it is posted through one main-looper Handler.
 */
package request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import http.BaseCallback;
import http.HttpBuilder;
import model.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/** One SDK request being built: its params and tag, then execute. */
public class RequestBuilder {

    /**
     * A Handler shared by all builders; because it is bound to the main looper, it can be created
     * on any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final boolean post;
    /**
     * Insertion order is kept in the body or query. A repeated key replaces the value in its first
     * slot: param("a","1"), param("b","2"), param("a","3") gives a=3 then b=2.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    public RequestBuilder(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public RequestBuilder param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder params(String key, String value) {
        return param(key, value);
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request build() {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty field, for example param("q", null) posts q=.
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            return builder.url(url).post(form.build()).build();
        }
        // HttpUrl.get throws IllegalArgumentException for a malformed url, which execute turns
        // into onError. Params are added after any query the url already has.
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            httpUrl.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.url(httpUrl.build()).build();
    }

    /** Sends the request; the callback hears of it on the main thread. */
    public <T> void execute(final BaseCallback<T> callback) {
        final Request request;
        try {
            // Building inside the try lets a bad url reach the callback instead of being thrown to
            // the caller.
            request = build();
        } catch (IllegalArgumentException e) {
            MAIN.post(() -> callback.onError(new Response<T>(null, e.getMessage())));
            return;
        }
        HttpBuilder.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(new Response<T>(null, e.getMessage())));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // A non-2xx status never reaches convertResponse. The message is code and reason,
                // for example "404 Not Found", and the response is closed here because its body is
                // not read.
                if (!response.isSuccessful()) {
                    String msg = response.code() + " " + response.message();
                    response.close();
                    MAIN.post(() -> callback.onError(new Response<T>(null, msg)));
                    return;
                }
                try {
                    // Conversion runs on OkHttp's background thread; only the finished body is
                    // handed to the main thread.
                    T body = callback.convertResponse(response);
                    MAIN.post(() -> callback.onSuccess(new Response<T>(body, null)));
                } catch (Throwable t) {
                    MAIN.post(() -> callback.onError(new Response<T>(null, t.getMessage())));
                }
            }
        });
    }
}
