// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), written for this app. There is no codec here: a command
// "ffmpeg [-y] -i <in> ... <out>" copies <in> to <out> unchanged, reporting progress, then finish.
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    /** Set by exit(); the running command stops at its next block and reports cancel. */
    private volatile boolean exit;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** Runs the command on the io scheduler; the subscriber hears it on the main thread. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.create((FlowableEmitter<RxFFmpegProgress> emitter) -> run(command, emitter),
                BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Stops the running command. */
    public void exit() {
        exit = true;
    }

    private void run(String[] command, FlowableEmitter<RxFFmpegProgress> emitter) {
        exit = false;
        long start = System.nanoTime();
        List<String> args = Arrays.asList(command);
        // Only the first -i value and the last argument are read; ffmpeg itself accepts several -i
        // inputs and applies the options between them, while here any later input and every option
        // other than -y are ignored.
        int in = args.indexOf("-i");
        if (in < 0 || in + 1 >= args.size() - 1) {
            emitter.tryOnError(new IllegalArgumentException("no -i <input> ... <output> in " + args));
            return;
        }
        File input = new File(args.get(in + 1));
        File output = new File(args.get(args.size() - 1));
        if (output.exists() && !args.contains("-y")) {
            emitter.tryOnError(new IOException(output + " already exists"));
            return;
        }
        try (InputStream from = new FileInputStream(input); OutputStream to = new FileOutputStream(output)) {
            long total = input.length();
            long done = 0;
            int reported = -1;
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = from.read(buffer)) != -1; ) {
                if (exit || emitter.isCancelled()) {
                    emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_CANCEL, reported, elapsedMicros(start)));
                    emitter.onComplete();
                    return;
                }
                to.write(buffer, 0, n);
                done += n;
                int percent = (int) (done * 100 / total);
                if (percent != reported) {
                    reported = percent;
                    emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_PROGRESS, percent, elapsedMicros(start)));
                }
            }
        } catch (IOException e) {
            emitter.tryOnError(e);
            return;
        }
        emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_FINISH, 100, elapsedMicros(start)));
        emitter.onComplete();
    }

    private static long elapsedMicros(long start) {
        return (System.nanoTime() - start) / 1000;
    }
}
