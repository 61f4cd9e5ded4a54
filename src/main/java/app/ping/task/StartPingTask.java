/*
 * Starts one ping cycle. A HostResolveTask runs on a new single-thread executor and reports back
 * through a Handler on the main looper, where DelayedRestartTask then creates its own Handler.
 */
package app.ping.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belraria.pingtestspeed.floatingping;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StartPingTask implements Runnable {
    public final floatingping service;
    public  StartPingTask(floatingping service){
        this.service = service;
    }
    public void run() {
        Objects.requireNonNull(this.service);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new HostResolveTask(this.service, handler));
        // shutdown still lets the queued task run, then ends the thread.
        executor.shutdown();
        Log.d("repetindo", "o");
    }
}
