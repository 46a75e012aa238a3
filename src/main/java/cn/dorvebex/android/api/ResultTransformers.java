/*
 * Supplies RxJava functions that unwrap the server's response wrappers into their payload, plus a
 * transformer that sets the threads. The Result, Results and Results2 unwrappers call
 * SearchResultUtils.logout2 when the result code is "20002", then throw ApiException(-1, err) when
 * the result is unsuccessful. Otherwise they return data or data_list. KnowledgeResult is judged
 * only by errCode, where 0 means success. apiResultTransformer turns a KnowledgeResult into a
 * Result2 Success or Error value instead of throwing.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeResult;
import cn.dorvebex.network.Result;
import cn.dorvebex.network.Results;
import cn.dorvebex.network.Results2;

import app.login.SearchResultUtils;
import app.network.gson.ApiException;
import app.result.Result2;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class ResultTransformers {

    /**
     * 通用转换器，从 Result 转化为根据 T 标识的对象
     *
     * @param <T> 指定 data 的数据类型
     */
    public static <T> Function<Result<T>, T> resultTransformer() {
        return new Function<Result<T>, T>() {
            @Override
            public T apply(Result<T> result) throws Exception {
                // The 20002 check runs before the success check and does not end processing, so
                // the result is still checked and may throw or return data.
                if (result.getResultCode().equals("20002")) {
                    SearchResultUtils.logout2(AppApplication.instance);
                }
                if (!result.success()) {
                    // The code is always -1 here; only the server's error text is carried.
                    throw new ApiException(-1, result.getErr());
                }
                return result.getData();
            }
        };
    }

    /**
     * 通用转换器，从 Results 中取出 data_list 字段
     *
     * @param <T> 指定 data_list 的数据类型
     */
    public static <T> Function<Results<T>, T> resultsTransformer() {
        return new Function<Results<T>, T>() {
            @Override
            public T apply(Results<T> results) throws Exception {
                if (results.getResultCode().equals("20002")) {
                    SearchResultUtils.logout2(AppApplication.instance);
                }
                if (!results.success()) {
                    throw new ApiException(-1, results.getErr());

                }
                // Returns the data_list field, not data.
                return results.getData_list();
            }
        };
    }

    /**
     * 通用转换器，从 Results2 中取出 data_list 字段
     *
     * @param <T> 指定 data_list 的数据类型
     */
    public static <T> Function<Results2<T>, T> results2Transformer() {
        // Delegates to a raw-typed helper and casts back to T unchecked; the behaviour matches
        // resultsTransformer.
        return results -> (T) unwrapResults2(results);
    }

    /**
     * 通用转换器，从 KnowledgeResult 转换到 T，方便 KnowledgeResult 中的 data 字段需要
     *
     * @param <T> 指定数据类型
     */
    public static <T> Function<KnowledgeResult<T>, T> knowledgeResultTransformer() {
        return result -> (T) unwrapKnowledgeResult(result);
    }

    private static Object unwrapResults2(Results2 results) throws Exception {
        if (results.getResultCode().equals("20002")) {
            SearchResultUtils.logout2(AppApplication.instance);
        }
        if (!results.success()) {
            throw new ApiException(-1, results.getErr());

        }
        return results.getData_list();
    }

    private static Object unwrapKnowledgeResult(KnowledgeResult result) throws Exception {
        // This path has no 20002 logout; any nonzero errCode is thrown with the server's own code
        // and message.
        if (result.getErrCode() != 0) {
            throw new ApiException(result.getErrCode(), result.getErrMsg());
        }
        return result.getData();
    }

    /**
     * Never throws for a server error: errCode 0 becomes Success carrying the data, and any other
     * code becomes Error carrying only the message.
     */
    private static Result2 toApiResult(KnowledgeResult result) throws Exception {
        if (result.getErrCode() == 0) {
            return new Result2.Success<>(result.getData());
        }
        return new Result2.Error(result.getErrMsg());
    }

    /**
     * 通用转换器，从 KnowledgeResult 转换到 Result2<T>
     *
     * @param <T> 指定数据类型
     */
    public static <T> Function<KnowledgeResult<T>, Result2<T>> apiResultTransformer() {
        return result -> toApiResult(result);
    }

    /**
     * 通用转换器，统一的 IO/UI 调度
     *
     * @param <T> 指定数据类型
     */
    public static <T> ObservableTransformer<T, T> schedulerTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Upstream work runs on the io scheduler, and results are delivered on the Android
                // main thread.
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }


}
