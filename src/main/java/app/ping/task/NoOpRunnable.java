/*
 * A shared Runnable that does nothing, posted where a callback needs no action.
 */
package app.ping.task;

public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
        // no-op
    }
}
