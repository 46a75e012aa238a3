/*
 * Parses a string response as JSON into RspInfo and turns each row into a new rowClass instance.
 * Every cell whose name equals a declared field name is copied into that field, then the
 * ResultCallback gets the RspInfo and the list. HTTP errors, empty bodies and any parse or
 * reflection exception go to onError. With a null callback nothing is reported.
 */
package nortera;

import android.text.TextUtils;

import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.http.cnki.CellInfo;
import com.dramelor.sdk.http.cnki.RowInfo;
import com.dramelor.sdk.http.cnki.RspInfo;

import model.Response;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

/**
 * 解析响应，把每一行的单元格按字段名映射为 rowClass 的实例。
 */
public final class ResponseParseCallback extends http.StringCallback {
    public final ResultCallback callback;
    public final Class rowClass;

    public ResponseParseCallback(ResultCallback responseParseCallback, Class rowClass) {
        this.callback = responseParseCallback;
        this.rowClass = rowClass;
    }

    @Override
    public void onError(Response<String> response) {
        if (callback != null) {
            callback.onError(response.message());
        }
    }

    @Override
    public void onSuccess(Response<String> response) {
        // TextUtils.isEmpty treats a null body and "" alike; both are reported with an empty
        // message.
        if (TextUtils.isEmpty(response.body())) {
            if (callback != null) {
                callback.onError("");
            }
        } else {
            if (callback != null) {
                try {
                    Gson gson = new Gson();
                    RspInfo rspInfo = gson.fromJson(response.body(), RspInfo.class);
                    List rowsInfo = new ArrayList();

                    DramelorManager.Log(rspInfo.Count + "             " + response.body());

                    // getDeclaredFields returns only fields declared on rowClass itself, so
                    // inherited fields are never filled.
                    Field[] fields = rowClass.getDeclaredFields();
                    for (RowInfo rowInfo : rspInfo.Rows) {
                        // newInstance needs an accessible no-arg constructor; if it fails, the
                        // catch reports onError("").
                        Object item = rowClass.newInstance();

                        for (Field field : fields) {
                            for (CellInfo cellInfo : rowInfo.getCells()) {
                                // The first cell with a matching name wins. Fields with no
                                // matching cell keep their default values, and a value that does
                                // not fit the field's type makes set throw, which is caught below.
                                if (field.getName().equals(cellInfo.getName())) {
                                    field.setAccessible(true);
                                    field.set(item, cellInfo.getValue());
                                    break;
                                }
                            }
                        }

                        rowsInfo.add(item);
                    }

                    // onSuccess runs inside the try, so an exception thrown by the callback itself
                    // also ends in onError("").
                    callback.onSuccess(rspInfo, rowsInfo);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }
        }
    }
}
