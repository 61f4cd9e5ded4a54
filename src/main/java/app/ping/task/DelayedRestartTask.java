/*
 * Schedules the next ping cycle by posting a new StartPingTask to run 100 ms later.
 */
package app.ping.task;

import android.os.Handler;

import com.belraria.pingtestspeed.floatingping;

import java.util.Objects;

public final class DelayedRestartTask implements Runnable {
    public final floatingping service;

    public DelayedRestartTask(floatingping floatingping){
        service = floatingping;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(service);
        // The no-argument Handler binds to the calling thread's looper, so this must run on a
        // looper thread, such as the main thread that HostResolveTask posts to.
        new Handler().postDelayed(new StartPingTask(service), 100);
    }

}
