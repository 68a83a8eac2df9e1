/*
 * Keeps the category list for MessageFragment: getMessage asks MessageModel for new counts, and
 * the listener callback publishes a successful reply with a non-null list on messageLD.
 */
package com.jaltevio.littlecotton.fragment.message;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.jaltevio.littlecotton.base.BaseViewModel;
import com.jaltevio.littlecotton.net.exception.ApiException;

import java.util.List;

public class MessageVM extends BaseViewModel implements MessageModel.OnListener {

    public MutableLiveData<List<MessageResponse.MessageContent>> messageLD = new MutableLiveData<>();
    private MessageModel model;

    public MessageVM(Application application) {
        super(application);
        // The model holds this view model as its listener, so replies come back to the method
        // below.
        model = new MessageModel(this);
    }

    public void getMessage() {
        // An empty JSONObject: the request carries no fields.
        model.getMessageContentNew(new JSONObject());
    }

    @Override
    public void getMessageContentNewListener(int code, MessageResponse response, ApiException e) {
        // On failure the list keeps its last value.
        if (code == 1 && response.getMessageContent() != null) {
            messageLD.setValue(response.getMessageContent());
        }
    }
}
