package app.ping.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.belraria.pingtestspeed.MainActivity;

import java.util.Objects;

public class RepeatPingTask implements Runnable {
    public final MainActivity activity;
    public RepeatPingTask(MainActivity activity){
        this.activity = activity;
    }
    public void run() {

        // Each run reschedules itself every 3000 ms until running becomes false.
        if (activity.running) {
            // Executar uma nova tarefa de ping no servidor atual
            AsyncTask.SERIAL_EXECUTOR.execute(activity.new PingTask(String.valueOf(MainActivity.serverHost),false));
            Objects.requireNonNull(activity);
            // Repetir a tarefa após o intervalo
            new Handler().postDelayed(new RepeatPingTask(activity), 3000);
        }



    }
}
