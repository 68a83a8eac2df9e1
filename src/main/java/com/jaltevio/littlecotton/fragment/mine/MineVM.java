/*
 * View model for the mine screen. It asks MineModel for the stored school's year history and
 * publishes the result through the years LiveData. It registers itself as the model's listener, so
 * replies arrive in getyearListener.
 */
package com.jaltevio.littlecotton.fragment.mine;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.LocalDataManager.UserDataManager;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.net.exception.ApiException;

public class MineVM extends BaseViewModel implements MineModel.OnListener{
	public MutableLiveData<YearResponse> years = new MutableLiveData<>();
	private MineModel model;
	public MineVM(Application application) {
		super(application);
		model = new MineModel(this);
	}
	public void getYears(){
		JSONObject requestBody = new JSONObject();
		// The request body has one key, schoolID, taken from the id of the stored school.
		requestBody.put("schoolID",UserDataManager.getSchool().getId());
		model.getyear(requestBody);
	}
	@Override
	public void getyearListener(int what, YearResponse data, ApiException exception) {
		// loading is cleared on both outcomes. On failure, years keeps whatever value it held
		// before.
		loading.setValue(false);
		if (what==1){
			years.setValue(data);
		}
	}
}
