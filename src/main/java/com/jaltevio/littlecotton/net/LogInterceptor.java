/*
 * OkHttp interceptor that logs each request's URL, plus the encoded fields of form-encoded POSTs,
 * and up to 10 MiB of each response body.
 */
package com.jaltevio.littlecotton.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class LogInterceptor implements Interceptor {

    private static final String TAG = "**-**";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        long t1 = System.nanoTime();
        if("POST".equals(request.method())){
            StringBuilder sb = new StringBuilder();
            // A POST with any other body type, such as JSON, logs nothing before it is sent.
            if (request.body() instanceof FormBody) {
                FormBody body = (FormBody) request.body();
                for (int i = 0; i < body.size(); i++) {
                    sb.append(body.encodedName(i) + "=" + body.encodedValue(i) + ",");
                }
                // Drops the trailing comma, so a=1,b=2, becomes a=1,b=2.
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }
                Log.d(TAG, String.format("发送请求 %s %s", request.url(), sb));
            }
        }else {
            Log.d(TAG, String.format("发送请求 %s", request.url()));

        }

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();

        //读取服务器返回的json字符串
        String body = response.peekBody(1024 * 1024 * 10).string() ;

        // peekBody copies at most 10,485,760 bytes without consuming the real body, so the
        // returned response stays readable and only the log is truncated.
        Log.d(TAG, String.format("接收响应: [%s]%n%s", response.request().url(),body));

        return response;

    }

}
