/*
 * Result callback where success receives the response as a JSON string and error receives the
 * ApiException.
 */
package com.jaltevio.littlecotton.net;

import com.jaltevio.littlecotton.net.exception.ApiException;

public interface OnBaseCallback {

    //成功回调json数据
    void success(String json);

    //失败回调Exception异常
    void error(ApiException ex);

}
