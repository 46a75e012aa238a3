package converter;

import java.io.IOException;

import okhttp3.ResponseBody;

/** Reads a response body as text (null without a body). */
public class StringConverter {
    public String convertResponse(okhttp3.Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
