package com.jaltevio.littlecotton.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * ViewModel of every screen. The screen adds it as a lifecycle observer, so the onVM* hooks follow
 * the screen's lifecycle. loading drives the screen's progress indicator, finish closes the screen,
 * intent tells the screen to move on. lastID is the paging cursor of list screens.
 */
public class BaseViewModel extends AndroidViewModel implements LifecycleObserver {

    protected MutableLiveData<Boolean> loading = new MutableLiveData<>();
    protected MutableLiveData<Boolean> intent = new MutableLiveData<>();
    protected MutableLiveData<Boolean> finish = new MutableLiveData<>();

    protected String lastID;

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getIntent() {
        return intent;
    }

    public MutableLiveData<Boolean> getFinish() {
        return finish;
    }

    public String getLastID() {
        return lastID;
    }

    public void setLastID(String lastID) {
        this.lastID = lastID;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onVMCreate(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onVMStart(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onVMResume(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onVMPause(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onVMStop(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onVMDestroy(LifecycleOwner owner) {
    }

    /**
     * The VM class a screen or fragment gives as the type argument of root (AgentVMActivity or
     * AgentVMFragment), itself or through a superclass; BaseViewModel when there is none.
     */
    @SuppressWarnings("unchecked")
    static <VM extends BaseViewModel> Class<VM> typeArgumentOf(Class<?> cls, Class<?> root) {
        while (cls != null) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == root) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<VM>) arg;
                }
                break;
            }
            cls = cls.getSuperclass();
        }
        return (Class<VM>) BaseViewModel.class;
    }
}
