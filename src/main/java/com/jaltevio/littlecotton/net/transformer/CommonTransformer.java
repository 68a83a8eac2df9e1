package com.jaltevio.littlecotton.net.transformer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.net.ApiResponse;
import com.jaltevio.littlecotton.net.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Runs a request on the io scheduler and delivers on the main thread. A reply whose code is not
 * 200 becomes an ApiException with its code, message, appVersion and childs. Every other error
 * becomes an ApiException as well (BaseObserver casts to it): an HTTP error keeps its status code
 * and the message of its body, anything else gets code -1.
 * The upstream type is left open, so any reply type can be composed.
 */
public class CommonTransformer<T> implements ObservableTransformer<Object, T> {

    private static final int SUCCESS = 200;

    @SuppressWarnings("unchecked")
    @Override
    public ObservableSource<T> apply(Observable<Object> upstream) {
        return upstream
                .subscribeOn(Schedulers.io())
                .map(data -> {
                    if (data instanceof ApiResponse) {
                        ApiResponse response = (ApiResponse) data;
                        if (response.getCode() != SUCCESS) {
                            throw new ApiException(response.getCode(), response.getMessage(),
                                    response.getAppVersion(), response.getChilds());
                        }
                    }
                    return (T) data;
                })
                .onErrorResumeNext((Function<Throwable, ObservableSource<T>>) e -> Observable.error(toApiException(e)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static ApiException toApiException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            String message = httpException.message();
            try {
                ResponseBody errorBody = httpException.response() == null ? null : httpException.response().errorBody();
                if (errorBody != null) {
                    JSONObject body = JSON.parseObject(errorBody.string());
                    if (body != null && body.getString("message") != null) {
                        message = body.getString("message");
                    }
                }
            } catch (Exception ignored) {
                // not a JSON body: keep the HTTP reason phrase
            }
            return new ApiException(httpException.code(), message);
        }
        return new ApiException(-1, e.getMessage());
    }
}
