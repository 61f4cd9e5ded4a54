/*
 * Times reachability probes of one address on the calling thread. run() blocks for up to 500 ms
 * per probe, so the four probes can take about two seconds. The listener is called on that same
 * thread, one call after another and never in parallel.
 */
package app.ping.net;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Pings an address four times, one after another, and hands each result or error to the listener
 * with its sequence number (1 to 4).
 */
public class PingRunner {
    public interface PingListener {
        void onResult(long latencyMs, int sequence);

        void onError(Exception exception, int sequence);
    }

    public final InetAddress address;
    public final PingListener listener;

    public PingRunner(InetAddress address, PingListener listener) {
        this.address = address;
        this.listener = listener;
    }

    public void run() {
        for (int sequence = 1; sequence <= 4; sequence++) {
            try {
                long start = System.nanoTime();
                // An echo (ICMP where allowed, else TCP port 7) answered within 500 ms.
                if (address.isReachable(500)) {
                    // Elapsed nanoseconds divided by 1,000,000 give whole milliseconds, truncated:
                    // 1,900,000 ns is reported as 1.
                    listener.onResult((System.nanoTime() - start) / 1000000, sequence);
                } else {
                    listener.onError(new IOException(address.getHostAddress() + " did not answer in 500 ms"), sequence);
                }
            } catch (IOException e) {
                // A probe that throws does not end the loop; the next sequence number is still
                // tried.
                listener.onError(e, sequence);
            }
        }
    }
}
