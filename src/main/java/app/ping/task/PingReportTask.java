/*
 * Performs network I/O on the calling thread, which Android forbids on the main thread, and
 * afterwards signals the handler with NoOpRunnable.
 */
package app.ping.task;

import android.os.Handler;

import com.belraria.pingtestspeed.MainActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the payload to the report endpoint with the average in the query, then posts a callback
 * to the handler.
 */
public final class PingReportTask implements Runnable {
    /**
     * Sent as the media query parameter.
     */
    public final long average;
    /**
     * Written as it stands as the UTF-8 request body.
     */
    public final String payload;
    public final Handler handler;

    public PingReportTask(long average, String payload, Handler handler) {
        this.average = average;
        this.payload = payload;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // The query carries MainActivity.timeToken and the average, both concatenated into the
            // URL as they stand.
            HttpURLConnection cn = (HttpURLConnection) new URL("https://api.example/pingtestspeed/infocheck.php?time=" + MainActivity.timeToken + "&media=" + String.valueOf(average)).openConnection();
            cn.setRequestMethod("POST");
            // Timeouts are in milliseconds: 10 s to connect and 15 s for each read.
            cn.setConnectTimeout(10000);
            cn.setReadTimeout(15000);
            cn.setDoOutput(true);
            cn.setDoInput(true);
            OutputStream outputStream = cn.getOutputStream();
            OutputStreamWriter out = new OutputStreamWriter(outputStream, "UTF-8");
            // String.valueOf writes a null payload as the text null instead of throwing.
            out.write(String.valueOf(payload));
            out.flush();
            out.close();
            outputStream.close();
            // Reading the response completes the exchange, and its lines are joined into retorno
            // without separators.
            String line, retorno = "";
            InputStream inputStream = cn.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            while ((line = bufferedReader.readLine()) != null) {
                retorno += line;
            }
            bufferedReader.close();
            cn.disconnect();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Posted whether the request succeeded or failed, because every exception is caught above.
        handler.post(NoOpRunnable.INSTANCE);
    }
}
