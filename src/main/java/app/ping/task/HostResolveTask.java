/*
 * Runs one ping cycle on the executor thread. It resolves MainActivity.serverHost, runs a
 * PingRunner that reports to a PingResultListener, and then posts a DelayedRestartTask to the main
 * handler to start the next cycle.
 */
package app.ping.task;

import android.os.Handler;

import com.belraria.pingtestspeed.MainActivity;
import com.belraria.pingtestspeed.floatingping;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Objects;

import app.ping.net.PingRunner;

public final class HostResolveTask implements Runnable {
    public final floatingping service;
    public final Handler handler;

    public HostResolveTask(floatingping floatingping, Handler handler) {
        this.service = floatingping;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(service);
        String host = MainActivity.serverHost;

        try {
            InetAddress addr = InetAddress.getByName(host);
            PingRunner.PingListener listener = new PingResultListener(service);
            new PingRunner(addr, listener).run();
        } catch (UnknownHostException e) {
        }

        // This line is also reached when the host cannot be resolved, so a lookup failure skips
        // the ping but keeps the loop going.
        handler.post(new DelayedRestartTask(service));
    }
}
