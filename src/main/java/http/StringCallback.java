/*
 * Returns the response text from StringConverter and closes the response once it is read.
 */
package http;

import converter.StringConverter;

/** A callback whose body is the response text. */
public abstract class StringCallback extends BaseCallback<String> {

    private final StringConverter converter = new StringConverter();

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        String body = converter.convertResponse(response);
        response.close();
        return body;
    }
}
