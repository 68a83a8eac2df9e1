/*
 * Requests a school's year and semester history from the API and reports the outcome to a single
 * OnListener. getyear sends the request body through apiService and CommonTransformer. On success,
 * the observer parses the returned JSON string into a YearResponse. On error, it passes the
 * ApiException on instead.
 */
package com.jaltevio.littlecotton.fragment.mine;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseModel;
import com.jaltevio.littlecotton.net.BaseObserver;
import com.jaltevio.littlecotton.net.OnBaseCallback;
import com.jaltevio.littlecotton.net.exception.ApiException;
import com.jaltevio.littlecotton.net.transformer.CommonTransformer;
import com.jaltevio.littlecotton.util.GsonUtils;

public class MineModel extends BaseModel {
	private OnListener listener;

	/**
	 * what is 1 on success, with data set and exception null. It is 0 on failure, with data null
	 * and the exception set.
	 */
	interface OnListener{
		void getyearListener(int what, YearResponse data, ApiException exception);
	}

	MineModel(OnListener listener){
		this.listener = listener;
	}

	void getyear(JSONObject requestBody){
		Log.e("year",requestBody.toJSONString());
		apiService.getyear(requestBody)
				.compose(new CommonTransformer<String>())
				.subscribe(new BaseObserver(new OnBaseCallback() {
					@Override
					public void success(String data) {
						Log.e("year",data);
						YearResponse response = GsonUtils.parserJsonToObject(data, YearResponse.class);
						listener.getyearListener(1,response,null);
					}
					@Override
					public void error(ApiException e) {
						listener.getyearListener(0,null,e);
					}
				}));

	}

}
