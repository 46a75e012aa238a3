/*
 * Converts an HTTP response into an object of the subclass's type argument by reading the body as
 * a string and parsing it as JSON with Gson. Parse failures and error responses both go to the
 * subclass's onFailure.
 */
package convert;

import model.Response;

import java.lang.reflect.ParameterizedType;

import com.google.gson.Gson;

import converter.StringConverter;

public abstract class ConvertingCallback<T> extends http.BaseCallback<T> {

    public StringConverter converter;

    public ConvertingCallback() {
        this.converter = new StringConverter();
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        String body = converter.convertResponse(response);
        T tData = null;
        try {
            // T is read from the direct superclass's generic signature, so a subclass must name a
            // concrete class for T. Otherwise the cast throws, onFailure("") runs and null is
            // returned.
            Class cls = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            Gson g = new Gson();
            tData = (T) g.fromJson(body, cls);
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            onFailure("");
        }
        return tData;
    }

    @Override
    public void onError(Response<T> response) {
        onFailure(response.message());
    }

    public abstract void onFailure(String msg);
}
