/*
 * Turns a response body into T after first checking the JSON for server error fields. convert
 * reads the whole body as a string and inspects err_code, err_msg and error_msg. It then either
 * throws an ApiException carrying the message or hands the string to parseBody. parseBody
 * re-encodes the string and reads it with the Gson type adapter, closing the body in every case.
 */
package app.network.gson;

import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

import java.nio.charset.StandardCharsets;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> typeAdapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

    /**
     * Any read failure, malformed JSON included, becomes an ApiException with code 0 and the
     * exception's message.
     */
    private T parseBody(ResponseBody value,String json) throws ApiException {
        try {
                MediaType contentType = value.contentType();
                Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
                InputStream inputStream = new ByteArrayInputStream(json.getBytes(charset));
                Reader reader = new InputStreamReader(inputStream, charset);
                JsonReader jsonReader = gson.newJsonReader(reader);
                return typeAdapter.read(jsonReader);
        }catch (Exception e) {
            e.printStackTrace();
            throw new ApiException(0, e.getLocalizedMessage());
        }finally {
            value.close();
        }
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so the same string is passed on to parseBody instead of
        // reading the body again.
        String response = value.string();
        try {
            JSONObject object = new JSONObject(response);
            int errCode;
            String errMsg = object.optString("err_msg");
            String errorMsg = object.optString("error_msg");
            // A missing or non-numeric err_code yields -10086, which the branch below treats as
            // absent.
            errCode = object.optInt("err_code", -10086);
            // err_msg wins when both are non-empty: for err_msg "a" and error_msg "b", msg is "a".
            String msg = TextUtils.isEmpty(errMsg) ? errorMsg : errMsg;
            //有err_code时直接解析；没有err_code但有错误信息时抛出异常
            if (errCode != -10086) {
                return parseBody(value, response);
            } else if (!TextUtils.isEmpty(msg)) {
                value.close();
                throw new ApiException(-1, msg);
            }else{
                return parseBody(value, response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the body is not a JSON object, such as an array or plain text. The
        // body is then parsed directly as T.
        return parseBody(value, response);
    }
}
