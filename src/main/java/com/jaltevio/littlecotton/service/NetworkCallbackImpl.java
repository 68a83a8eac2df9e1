package com.jaltevio.littlecotton.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

import com.jaltevio.littlecotton.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Network hook registered by HomeActivity. When a network becomes available the upload queue is
 * resumed (event 4, HomeActivity.startUpload(0)); a lost network is only logged.
 */
public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

    private static final String TAG = "NetworkCallbackImpl";

    private Context context;

    public NetworkCallbackImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        Log.d(TAG, "onAvailable: " + network);
        // Called on the connectivity thread; HomeActivity receives the event on the main thread.
        MessageEvent event = new MessageEvent();
        event.setType(4);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Log.d(TAG, "onLost: " + network);
    }
}
