package com.jaltevio.littlecotton.base;

import com.jaltevio.littlecotton.net.ApiService;
import com.jaltevio.littlecotton.net.RetrofitManager;

/**
 * Base of every model: the API client its requests go through.
 */
public class BaseModel {

    protected ApiService apiService = RetrofitManager.getApiService();
}
