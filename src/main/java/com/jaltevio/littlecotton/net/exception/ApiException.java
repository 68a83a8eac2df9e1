package com.jaltevio.littlecotton.net.exception;

import com.jaltevio.littlecotton.entity.Child;
import com.jaltevio.littlecotton.net.ApiResponse;

import java.util.List;

/**
 * Every error a request ends with, as CommonTransformer delivers it: the reply's code and message
 * (the HTTP status for an HTTP error, -1 for any other failure), the offered version of a 503 and
 * the clashing children of a 3002.
 */
public class ApiException extends RuntimeException {

    private final int code;
    private final String message;
    private ApiResponse.AppVersion version;
    private List<Child> childs;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public ApiException(int code, String message, ApiResponse.AppVersion version, List<Child> childs) {
        this(code, message);
        this.version = version;
        this.childs = childs;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public ApiResponse.AppVersion getVersion() {
        return version;
    }

    public List<Child> getChilds() {
        return childs;
    }
}
