package com.jaltevio.littlecotton.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one ApiService. The server address comes from the system property
 * "littlecotton.api.url" (default: the app's own server); the client is rebuilt when the property
 * changes. Every request carries the saved login token as header "Token". Request bodies (fastjson
 * JSONObject, entity.Publish) are written by fastjson, replies are read by Gson.
 */
public class RetrofitManager {

    private static final String API_URL_PROPERTY = "littlecotton.api.url";
    private static final String DEFAULT_API_URL = "http://upload.example:12345/";

    private static ApiService apiService;
    private static String baseUrl;

    public static synchronized ApiService getApiService() {
        String url = System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL);
        if (apiService == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        String token = SPUtils.getInstance("xmh").getString("xmh_token");
                        Request request = chain.request();
                        if (!TextUtils.isEmpty(token)) {
                            request = request.newBuilder().header("Token", token).build();
                        }
                        return chain.proceed(request);
                    })
                    .addInterceptor(new LogInterceptor())
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(new FastJsonBodyConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
            baseUrl = url;
        }
        return apiService;
    }

    /**
     * Writes @Body values as JSON with fastjson (keys are the getters' property names); replies are
     * left to the next factory.
     */
    private static class FastJsonBodyConverterFactory extends Converter.Factory {

        private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return value -> RequestBody.create(JSON_TYPE, JSON.toJSONString(value));
        }
    }
}
