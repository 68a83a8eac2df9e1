/*
 * Connects the activity and RelativesModel: it turns family and role IDs into JSON requests and
 * republishes successful responses as LiveData. It implements OnListener itself, so model
 * callbacks come back here. Failures are dropped, except that the loading flag set by getFamily is
 * cleared either way.
 */
package com.jaltevio.littlecotton.activity.relatives;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.entity.Family;
import com.jaltevio.littlecotton.entity.H5Page;
import com.jaltevio.littlecotton.net.exception.ApiException;

public class RelativesVM extends BaseViewModel implements RelativesModel.OnListener {
    private RelativesModel model = new RelativesModel(this);

    public MutableLiveData<Family> familyLD = new MutableLiveData<>();

    public MutableLiveData<H5Page> h5LD = new MutableLiveData<>();

    public RelativesVM(Application application) {
        super(application);
    }

    /**
     * loading is set to true here and cleared in getFamilyListener whatever the result, so the
     * spinner stops on failure too.
     */
    public void getFamily(String familyID) {
        loading.setValue(true);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("familyID", familyID);
        model.getFamily(jsonObject);
    }

    public void getH5Page(String familyID, String roleID) {
        JSONObject jsonObject = new JSONObject();
        // The invite request uses the keys familyId and roleId, unlike the familyID key in
        // getFamily.
        jsonObject.put("type", "invite");
        jsonObject.put("familyId", familyID);
        jsonObject.put("roleId", roleID);
        model.getH5Page(jsonObject);
    }

    @Override
    public void getFamilyListener(int result, RelativesResponse response, ApiException e) {
        loading.setValue(false);
        // On failure familyLD keeps its previous value and the activity's views stay unchanged.
        if (result == 1) {
            familyLD.setValue(response.getFamily());
        }
    }

    @Override
    public void getH5PageListener(int result, H5Page response, ApiException e) {
        // A failed request emits nothing, so no share is attempted.
        if (result == 1) {
            h5LD.setValue(response);
        }
    }
}
