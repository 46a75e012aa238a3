package nortera;

import com.dramelor.sdk.http.cnki.RspInfo;

import java.util.List;

/**
 * Receives the parsed response with its mapped rows, or an error message.
 */
public interface ResultCallback<T> {
    void onSuccess(RspInfo rspInfo, List<T> list);

    void onError(String error);
}
