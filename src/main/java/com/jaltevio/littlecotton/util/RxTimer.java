package com.jaltevio.littlecotton.util;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * One-shot and repeating timers. Both count on the main looper, so every callback runs on the
 * main thread and may set LiveData or touch views. One timer per instance: starting another
 * cancels the running one.
 */
public class RxTimer {

    private Disposable disposable;

    /**
     * Calls back once, milliSeconds from now, with tick 0.
     */
    public void timer(long milliSeconds, RxAction action) {
        cancel();
        disposable = Observable.timer(milliSeconds, TimeUnit.MILLISECONDS, mainScheduler())
                .subscribe(action::action);
    }

    /**
     * Calls back after initialDelay ms and then every period ms, with the tick number 0, 1, 2 ...
     * until cancel().
     */
    public void interval(long initialDelay, long period, RxAction action) {
        cancel();
        // Each tick is its own delayed post rather than Observable.interval, whose periodic
        // scheduling corrects drift by the wall clock instead of the looper's clock.
        disposable = Observable.rangeLong(0, Long.MAX_VALUE)
                .concatMap(number -> Observable.timer(number == 0 ? initialDelay : period, TimeUnit.MILLISECONDS, mainScheduler())
                        .map(tick -> number))
                .subscribe(action::action);
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * A scheduler on the main looper itself (not the plugin-replaceable mainThread()), so the
     * delay is kept even when tests make the Rx schedulers synchronous.
     */
    private static Scheduler mainScheduler() {
        return AndroidSchedulers.from(Looper.getMainLooper());
    }

    public interface RxAction {
        void action(long number);
    }
}
