/*
 * Runs the app's one screen. At start it fetches an encrypted configuration, decrypts it with a
 * key built from a per-request time token, then fills the server spinner, sets the ad flags and
 * may show an update dialog. restoreSettings then shows the controls and restores the saved
 * spinner positions and the persistent uid; only after it sets run does onItemSelected write
 * selections back. The start button toggles running, may restart the overlay service and queues a
 * PingTask, which fills the shared ronda and pingMs and, after four valid pings, encrypts a report
 * for PingReportTask.
 */
package com.belraria.pingtestspeed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;

import app.ping.task.ExitConfirmListener;
import app.ping.task.PingReportTask;
import app.ping.task.RepeatPingTask;
import app.ping.task.UpdateNowListener;
import app.ping.task.UpdateOptionalListener;

import app.ping.net.PingRunner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.safedk.android.utils.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.Key;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The activity is its own listener for all three spinners and for the interstitial ad's events.
 * The static fields serverHost, timeToken, webUrl, spinnerColor and spinnerSize hold one value for
 * the whole process, shared by every instance and every class that reads them.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, MaxAdListener {
    public Spinner spinner1;
    /**
     * Rebuilt before each decrypt and encrypt from the current timeToken plus the app-name prefix.
     * AES only accepts keys of 16, 24 or 32 bytes, so a 10-digit token plus a 6-character prefix
     * gives a 16-byte key. Any other length makes Cipher.init throw, and the surrounding catch
     * absorbs that.
     */
    public byte[] keyArray;
    /**
     * Plain "AES" names no mode or padding, so Cipher.getInstance uses the provider's default
     * transformation. The config decrypt and the report encrypt both go through this same string.
     */
    public String algorithm = "AES";
    /**
     * Host field of the selected server entry, set in onItemSelected. It is null until the fetched
     * list exists and a selection fires. The start button passes String.valueOf of it, so a null
     * host becomes the literal text "null".
     */
    public static String serverHost;
    public String[] servers;
    /**
     * Seconds since the epoch, as text. It is overwritten at each config fetch and each report,
     * and serves both as the request's time parameter and as the key prefix; this initial value is
     * replaced before any use here.
     */
    public static String timeToken = "123456789";
    public static String webUrl = "";
    /**
     * Entries the server spinner shows until the fetched list replaces its adapter. They contain
     * no ":", so selecting one before the fetch fails inside onItemSelected's catch.
     */
    public static final String[] regions = {"Brasil", "Eua", "Latam"};
    public com.applovin.mediation.ads.MaxInterstitialAd interstitialAd;
    /**
     * Cleared when the config's interstitial flag is 0, and it gates only the start button's ad.
     * canShowAd is set false once that button shows an ad and is never set true again here, so the
     * start button shows at most one ad per activity instance.
     */
    public boolean interstitialEnabled = true;
    public boolean canShowAd = true;
    public ProgressBar progressBar;
    public TextView resultText;
    public Button cleanButton;
    public Button startButton;
    public Button topScoresButton;
    public Button historyButton;
    public Button exitButton;
    /**
     * Boxed flag the start button toggles. It is true while a test session is active.
     */
    public Boolean running = false;
    /**
     * Number of consecutive ad load failures. onAdLoaded resets it and onAdLoadFailed uses it for
     * the retry delay.
     */
    public int failedAdLoads;
    public CheckBox checkBox;
    public TextView textView;
    public TextView cleanStatusText;
    public TextView pingText;
    /**
     * Gates the ads on the top-scores and history buttons and is cleared by the config's button-ad
     * flag. rewardAdReady is set false by whichever of those two shows an ad and is never reset,
     * so together they share a single ad display.
     */
    public Boolean showAdOnClick = true;
    public Boolean rewardAdReady = true;
    public Spinner spinner2;
    /**
     * Position chosen in spinner2. It is persisted under "cor".
     */
    public static int spinnerColor = 0;
    /**
     * Fourth field of the selected server entry, "0" until one is chosen. It goes out as the
     * servidor parameter of the top-scores page.
     */
    public String pingServerId = "0";
    /**
     * Random 32-hex-character id, created once and stored under "myuid". It stays empty until
     * restoreSettings runs.
     */
    public String uid = "";
    /**
     * ronda counts the valid pings since start was pressed. pingMs sums their latencies and, once
     * the fourth arrives, holds the average.
     */
    public int ronda = 0;
    public long pingMs = 0;
    public Spinner spinner3;
    public static int spinnerSize = 0;
    /**
     * False until restoreSettings finishes. Until then, spinner callbacks that fire while adapters
     * are set do not overwrite the stored preferences.
     */
    public boolean run = false;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Routes by view id: spinner1 picks the server, spinner2 the colour, and any other spinner
        // (spinner3) the size.
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinner1) {
            try {
                // entry format: name:host:average ping:server id
                String[] buscaservidor = servers[position].split(":");
                // For example, the entry "N1:h1:30:7" gives serverHost "h1", the text "... 30ms"
                // and id "7". The outer catch swallows entries with fewer than two fields, and
                // also the case where servers is still null before the fetch.
                serverHost = buscaservidor[1];
                // This inner catch means a missing average field still lets the server id below be
                // updated.
                try {
                    this.pingText.setText(getString(R.string.mdd) + " " + buscaservidor[2].toString() + "ms");
                } catch (Exception e) {}

                pingServerId = buscaservidor[3].toString();
            } catch (Exception e) {}
        } else if (spinner.getId() == R.id.spinner2) {

            spinnerColor = position;
        } else {

            spinnerSize = position;
        }

        // Once restoreSettings has run, any single change writes all three positions together.
        if (run) {
            try {

                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
                edit.putInt("servidor", this.spinner1.getSelectedItemPosition());
                edit.putInt("cor", this.spinner2.getSelectedItemPosition());
                edit.putInt("tamanho", this.spinner3.getSelectedItemPosition());
                edit.apply();

            } catch (Exception e5) {}
        }

    }

    /**
     * Calls startActivity after logging the call. A null intent is ignored rather than passed on.
     */
    public static void startActivityChecked(Activity p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The ad SDK initialises asynchronously while the spinners, buttons and listeners are wired
     * with placeholder data. fetchServerList runs last, and its response is what eventually calls
     * restoreSettings.
     */
    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.activity_main);

        AppLovinSdk.getInstance(this).setMediationProvider("max");


        // The interstitial exists only after this callback runs. Until then interstitialAd is
        // null, which the click handlers check before showing an ad.
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration appLovinSdkConfiguration) {


                interstitialAd = new com.applovin.mediation.ads.MaxInterstitialAd("YOUR_AD_UNIT_ID", MainActivity.this);
                interstitialAd.setListener(MainActivity.this);
                interstitialAd.loadAd();

            }
        });


        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        spinner3 = findViewById(R.id.spinner3);
        ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, regions);
        // Colour and size labels come from string resources split on "@". Their order defines the
        // positions stored in spinnerColor and spinnerSize.
        ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getString(R.string.nomescores).split("@"));
        ArrayAdapter<CharSequence> adapter3 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getString(R.string.tamanosnomes).split("@"));
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner1.setAdapter(adapter1);
        this.spinner1.setOnItemSelectedListener(this);
        this.spinner2.setAdapter(adapter2);
        this.spinner2.setOnItemSelectedListener(this);
        this.spinner3.setAdapter(adapter3);
        this.spinner3.setOnItemSelectedListener(this);
        this.progressBar = findViewById(R.id.progressBar);
        this.resultText = findViewById(R.id.resultado);
        this.textView = findViewById(R.id.textView);
        this.pingText = findViewById(R.id.textView2);
        this.cleanStatusText = findViewById(R.id.resultado3);
        this.cleanButton = findViewById(R.id.button2);
        this.historyButton = findViewById(R.id.button5);
        this.topScoresButton = findViewById(R.id.button4);
        this.startButton = findViewById(R.id.button);
        this.checkBox = findViewById(R.id.checkBox);
        // The overlay checkbox starts checked on every launch; its state is not persisted.
        this.checkBox.setChecked(true);
        this.exitButton = findViewById(R.id.button3);
        this.startButton.setOnClickListener(new View.OnClickListener() {



                                                @Override
                                                public void onClick(View view) {


                                                    // The ad check is independent of the start/stop
                                                    // toggle below. An ad may show on either press, as
                                                    // long as canShowAd is still true.
                                                    if (interstitialEnabled) {

                                                        if (canShowAd) {

                                                            if (interstitialAd != null && interstitialAd.isReady()) {
                                                                canShowAd = false;
                                                                interstitialAd.showAd();
                                                            }

                                                        }

                                                    }


                                                    // The stop path only clears running, resets the
                                                    // label and stops the overlay service. A PingTask
                                                    // already queued is not cancelled here.
                                                    if (running.booleanValue()) {

                                                        running = false;

                                                        startButton.setText(R.string.iniciartt);
                                                        try {
                                                            stopService(new Intent(MainActivity.this, floatingping.class));
                                                        } catch (Exception e) {}

                                                    } else {

                                                        // Counters are reset before the first PingTask, so
                                                        // the four-ping average starts fresh for this
                                                        // session.
                                                        running = true;
                                                        ronda = 0;
                                                        pingMs = 0;

                                                        startButton.setText(R.string.aparar);

                                                        if (checkBox.isChecked()) {
                                                            try {

                                                                // Any running overlay is stopped first. It starts
                                                                // again only once overlay permission is known,
                                                                // either in this branch or in onActivityResult after
                                                                // the settings screen returns.
                                                                stopService(new Intent(MainActivity.this, floatingping.class));

                                                            } catch (Exception e7) {}
                                                            // Settings.canDrawOverlays exists only from API 23.
                                                            // On older versions the service is restarted without
                                                            // a check.
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                if (!Settings.canDrawOverlays(MainActivity.this)) {

                                                                    // the overlay permission result comes back in onActivityResult
                                                                    startActivityForResultChecked(MainActivity.this, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 251);

                                                                } else {
                                                                    restartFloatingService();
                                                                }
                                                            } else {
                                                                restartFloatingService();
                                                            }
                                                        }

                                                        // AsyncTask.SERIAL_EXECUTOR runs queued tasks one at
                                                        // a time off the UI thread. The boolean argument is
                                                        // ignored by PingTask's constructor.
                                                        AsyncTask.SERIAL_EXECUTOR.execute(new PingTask(String.valueOf(serverHost), false));

                                                        // The Handler is bound to the main looper, so
                                                        // RepeatPingTask runs on the UI thread 3 seconds
                                                        // after the press.
                                                        new Handler().postDelayed(new RepeatPingTask(MainActivity.this), 3000);

                                                    }

                                                }


                                                // Same null-guarded wrapper, but for
                                                // startActivityForResult. Request code 251 must
                                                // match the check in onActivityResult.
                                                public static void startActivityForResultChecked(ComponentActivity p0, Intent p1, int p2) {
                                                    Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
                                                    if (p1 == null) {
                                                        return;
                                                    }
                                                    p0.startActivityForResult(p1, p2);
                                                }
                                            }


        );

        this.topScoresButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {


                // rewardAdReady is shared with the history button, so only the first of the two
                // presses can show an ad.
                if (showAdOnClick) {

                    if (interstitialAd != null && interstitialAd.isReady()) {

                        if (rewardAdReady) {

                            rewardAdReady = false;
                            interstitialAd.showAd();

                        }

                    }

                }

                // Seconds since the epoch, sent as the time parameter, so the URL changes every
                // second.
                Long tempo = (System.currentTimeMillis() / 1000);

                // The intent carries no extras; the address is left in the static webUrl before
                // web is started.
                webUrl = "https://speedserver.example/pingtestspeed/topscore.php?servidor=" + pingServerId + "&time=" + tempo.toString();

                Intent intent = new Intent(MainActivity.this, web.class);

                startActivityChecked(MainActivity.this, intent);

            }


            public static void startActivityChecked(Activity p0, Intent p1) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                if (p1 == null) {
                    return;
                }
                p0.startActivity(p1);
            }
        });
        this.historyButton.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {

                                                      if (MainActivity.this.showAdOnClick) {

                                                          if (MainActivity.this.interstitialAd != null && MainActivity.this.interstitialAd.isReady()) {

                                                              if (MainActivity.this.rewardAdReady) {
                                                                  MainActivity.this.rewardAdReady = false;
                                                                  MainActivity.this.interstitialAd.showAd();
                                                              }
                                                          }

                                                      }
                                                      Long tempo = (System.currentTimeMillis() / 1000);

                                                      // uid is still empty if restoreSettings never ran,
                                                      // for example when the config's version was above 4
                                                      // or the fetch is still pending.
                                                      webUrl = "https://speedserver.example/pingtestspeed/historico.php?uid=" + uid + "&time=" + tempo.toString();

                                                      Intent intent = new Intent(MainActivity.this, web.class);

                                                      startActivityChecked(MainActivity.this, intent);

                                                  }


                                                  public static void startActivityChecked(Activity p0, Intent p1) {
                                                      Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                                                      if (p1 == null) {
                                                          return;
                                                      }
                                                      p0.startActivity(p1);
                                                  }
                                              }


        );
        this.exitButton.setOnClickListener(new View.OnClickListener() {


                                               @Override
                                               public void onClick(View view) {

                                                   // The dialog cannot be dismissed by back or an
                                                   // outside tap. Yes stops the overlay service and
                                                   // finishes the activity; no only closes the dialog.
                                                   // The menu's action_settings2 builds the same
                                                   // dialog.
                                                   androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
                                                   builder.setMessage(MainActivity.this.getString(R.string.sairapp)).setCancelable(false).setPositiveButton(MainActivity.this.getString(R.string.sim), new DialogInterface.OnClickListener() {
                                                       @Override
                                                       public void onClick(DialogInterface dialogInterface, int i) {
                                                           try {
                                                               MainActivity.this.stopService(new Intent(MainActivity.this, floatingping.class));
                                                           } catch (Exception e18) {
                                                           }
                                                           try {
                                                               MainActivity.this.finish();
                                                           } catch (Exception e19) {
                                                           }
                                                       }
                                                   }).setNegativeButton(MainActivity.this.getString(R.string.nao), new DialogInterface.OnClickListener() {
                                                       @Override
                                                       public void onClick(DialogInterface dialogInterface, int i) {
                                                           dialogInterface.cancel();
                                                       }
                                                   });
                                                   builder.create().show();
                                               }
                                           }


        );
        this.cleanButton.setOnClickListener(new View.OnClickListener() {


                                                @Override
                                                @SuppressLint("SetTextI18n")
                                                public void onClick(View view) {


                                                    // The button stays unclickable until one of the
                                                    // delayed runnables below makes it clickable again.
                                                    MainActivity.this.cleanButton.setClickable(false);
                                                    // Flag 0 asks for every installed application.
                                                    // Filtering happens in the loop, not in the query.
                                                    List<ApplicationInfo> packages = MainActivity.this.getPackageManager().getInstalledApplications(0);
                                                    Context context = MainActivity.this;
                                                    ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
                                                    String myPackage = MainActivity.this.getApplicationContext().getPackageName();

                                                    for (ApplicationInfo packageInfo : packages) {

                                                        // skip system apps, this app and the game clients
                                                        if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || packageInfo.packageName.equals(myPackage) || packageInfo.packageName.equals("com.dts.freefireth") || packageInfo.packageName.equals("com.dts.freefiremax") ) {
                                                            continue;

                                                        }
                                                        // killBackgroundProcesses requires the
                                                        // KILL_BACKGROUND_PROCESSES permission. It ends only
                                                        // background processes of the named package, not its
                                                        // foreground work.
                                                        am.killBackgroundProcesses(packageInfo.packageName);
                                                        MainActivity.this.cleanStatusText.setText(R.string.fechando);

                                                        // A runnable is posted for every package that gets
                                                        // killed, each 2 seconds after its own loop pass.
                                                        // The final text and re-enabling therefore happen
                                                        // shortly after the last one, and they only happen
                                                        // if at least one package passed the filter.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                MainActivity.this.cleanStatusText.setText(R.string.limpezadone);
                                                                MainActivity.this.cleanButton.setClickable(true);
                                                            }
                                                        }, 2000);
                                                    }

                                                }
                                            }


        );
        fetchServerList();
    }


    /**
     * Each call creates a new request queue. The queue is stopped after the single response or
     * error, and the error dialog's retry calls this method again with a fresh token.
     */
    public final void fetchServerList() {

        // The token is the URL's time parameter and also the key prefix. A response decrypts only
        // if it was encrypted with a key from this same seconds value.
        timeToken = String.valueOf(System.currentTimeMillis() / 1000);

        RequestQueue queue = Volley.newRequestQueue(this);

        String serverAddr = "https://speedserver.example/pingtestspeed/info.php?time=" + timeToken;


        // ResetDialog gives the listener an activity field pointing at this activity. Inside
        // onResponse, this is the listener itself, and that is what the update dialog listeners
        // receive.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, serverAddr, new ResetDialog() {
            @Override
            public void onResponse(String response) {
                // Stopped after the one response, since the queue serves only this request.
                queue.stop();
                String serversInfo = "";
                // If decoding or decryption fails, serversInfo stays empty. The no-"@" branch
                // below then restores the settings with the placeholder list still in place.
                if (response != null) {
                    // AES key: the time token followed by the app name's first seven characters, spaces removed
                    keyArray = (timeToken + getString(R.string.app_name).substring(0, 7).replace(" ", "")).getBytes();
                    Key key = new SecretKeySpec(keyArray, algorithm);
                    try {
                        Cipher cipher = Cipher.getInstance(algorithm);
                        cipher.init(Cipher.DECRYPT_MODE, key);
                        serversInfo = new String(cipher.doFinal(Base64.decode(response, Base64.DEFAULT)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Example: "3@0@-@N1:h1:30:1#N2:h2:45:2@1@0" leaves interstitials on and turns
                // button ads off. It shows N1 and N2, and because 3 is not above 4, it calls
                // restoreSettings.
                if (serversInfo.contains("@")) {

                    // fields: version@update type@update url@server list@interstitial flag@button ad flag
                    String buscaInfo[] = serversInfo.split("@");

                    try {
                        // A non-number or a missing field throws into the catch below, which falls
                        // back to restoreSettings. Any flag cleared before the exception stays
                        // cleared.
                        int version = Integer.parseInt(buscaInfo[0]);
                        int interstitialFlag = Integer.parseInt(buscaInfo[4]);
                        int buttonAdFlag = Integer.parseInt(buscaInfo[5]);
                        // Both flags can only be turned off here, never back on.
                        if (interstitialFlag == 0) {
                            interstitialEnabled = false;
                        }
                        if (buttonAdFlag == 0) {
                            showAdOnClick = false;
                        }
                        String serverNames = "";
                        // trim removes surrounding whitespace before splitting on "#". split drops
                        // trailing empty strings, so a trailing "#" adds no entry.
                        servers = buscaInfo[3].toString().trim().split("#");
                        for (int i = 0; i < servers.length; i++) {
                            // Each name is the text before the first ":" of its entry, or the
                            // whole entry if it has none. Name positions line up with servers, so
                            // a spinner position indexes the matching entry.
                            serverNames = serverNames + servers[i].split(":")[0] + "@";
                        }
                        String[] names = serverNames.split("@");
                        ArrayAdapter<CharSequence> spAdapter1 = new ArrayAdapter<>(MainActivity.this, R.layout.spinner_dropdown_item, names);
                        spAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // With this adapter in place, onItemSelected indexes the fetched servers
                        // array instead of the placeholder regions.
                        spinner1.setAdapter(spAdapter1);
                        spinner1.setOnItemSelectedListener(MainActivity.this);
                        // When the version is above 4, restoreSettings is not called in this
                        // branch. That holds even if verAtt is neither 0 nor 1 or the URL lacks
                        // "://", so uid stays empty and run stays false.
                        if (version > 4) {
                            String ulrDownload = buscaInfo[2].toString().trim();
                            final int verAtt = Integer.parseInt(buscaInfo[1]);
                            // verAtt 1 offers only the update button. verAtt 0 also adds a cancel
                            // button handled by ExitConfirmListener. Both dialogs cannot be
                            // cancelled, and both receive the listener, whose activity field
                            // reaches this activity.
                            if (verAtt == 1) {
                                if(ulrDownload.contains("://")) {
                                    AlertDialog alert = new AlertDialog.Builder(MainActivity.this).create();
                                    alert.setTitle(getString(R.string.novaver));
                                    alert.setIcon(android.R.drawable.ic_dialog_alert);
                                    alert.setCancelable(false);
                                    alert.setMessage(getString(R.string.att));
                                    alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.atualizarr), new UpdateNowListener(this, ulrDownload));
                                    alert.show();
                                }
                            } else if (verAtt == 0) {
                                if (ulrDownload.contains("://")) {
                                    AlertDialog alert = new AlertDialog.Builder(MainActivity.this).create();
                                    alert.setTitle(getString(R.string.novaver));
                                    alert.setCancelable(false);
                                    alert.setIcon(android.R.drawable.ic_dialog_alert);
                                    alert.setMessage(getString(R.string.att));
                                    alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.atualizarr), new UpdateOptionalListener(this, ulrDownload));
                                    alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancelar), new ExitConfirmListener(this));
                                    alert.show();
                                }
                            }
                        } else {
                            restoreSettings(MainActivity.this);
                        }
                    } catch (Exception e3) {
                        restoreSettings(MainActivity.this);
                    }

                } else {

                    restoreSettings(MainActivity.this);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the retry button starts a whole new fetch with a new
                // token. If the dialog cannot be shown, a short toast with the same message is
                // used instead.
                queue.stop();
                try {
                    AlertDialog alert = new AlertDialog.Builder(MainActivity.this).create();
                    alert.setTitle("Ping Test Speed");
                    alert.setCancelable(false);
                    alert.setIcon(android.R.drawable.ic_dialog_alert);
                    alert.setMessage(getString(R.string.error));
                    alert.setButton(DialogInterface.BUTTON_POSITIVE, "Tentar Novamente", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            fetchServerList();
                        }
                    });
                    alert.show();
                } catch (Exception e11) {
                    Toast.makeText(MainActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }

        }



        );
        queue.add(stringRequest);
    }

    /**
     * Called once the config is handled: it shows every control, hides the progress bar, loads or
     * creates the uid and restores the spinner positions. Each block has its own catch, so one bad
     * stored value does not skip the others. run is set last, so from then on every selection
     * change is persisted.
     */
    public static void restoreSettings(MainActivity mainActivity) {
        mainActivity.textView.setVisibility(View.VISIBLE);
        mainActivity.pingText.setVisibility(View.VISIBLE);
        mainActivity.resultText.setVisibility(View.VISIBLE);
        mainActivity.cleanStatusText.setVisibility(View.VISIBLE);
        mainActivity.cleanButton.setVisibility(View.VISIBLE);
        mainActivity.historyButton.setVisibility(View.VISIBLE);
        mainActivity.topScoresButton.setVisibility(View.VISIBLE);
        mainActivity.checkBox.setVisibility(View.VISIBLE);
        mainActivity.exitButton.setVisibility(View.VISIBLE);
        mainActivity.startButton.setVisibility(View.VISIBLE);
        mainActivity.exitButton.setVisibility(View.VISIBLE);
        mainActivity.progressBar.setVisibility(View.GONE);
        mainActivity.spinner1.setVisibility(View.VISIBLE);
        mainActivity.spinner2.setVisibility(View.VISIBLE);
        mainActivity.spinner3.setVisibility(View.VISIBLE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        SharedPreferences.Editor editor = prefs.edit();

        try {


            if (prefs.contains("myuid")) {
                // The "null" default is never used here, because this branch runs only when the
                // key exists.
                mainActivity.uid = prefs.getString("myuid", "null");
            } else {
                // A UUID without its dashes is 32 hex characters. It is stored immediately, so
                // later launches take the branch above.
                mainActivity.uid = UUID.randomUUID().toString().replace("-", "");
                editor.putString("myuid", mainActivity.uid);
                editor.apply();
            }


        } catch (Exception e7) {
        }


        try {

            // With nothing stored, size defaults to position 1 and that default is saved at once.
            if (prefs.contains("tamanho")) {

                int tm = prefs.getInt("tamanho", 0);
                spinnerSize = tm;
                mainActivity.spinner3.setSelection(tm);

            } else {
                mainActivity.spinner3.setSelection(1);
                spinnerSize = 1;
                editor.putInt("tamanho", 1);
                editor.apply();

            }


        } catch (Exception e7) {
        }


        try {

            // With nothing stored, colour saves the current spinnerColor, which is 0 unless a
            // selection has already set it.
            if (prefs.contains("cor")) {

                int cl = prefs.getInt("cor", 0);
                spinnerColor = cl;
                mainActivity.spinner2.setSelection(cl);

            } else {
                editor.putInt("cor", spinnerColor);
                editor.apply();

            }


        } catch (Exception e7) {
        }


        try {
            // With nothing stored, the server saves whatever position spinner1 currently shows
            // instead of forcing one.
            if (prefs.contains("servidor")) {
                mainActivity.spinner1.setSelection(prefs.getInt("servidor", 0));
            } else {

                editor.putInt("servidor", mainActivity.spinner1.getSelectedItemPosition());
                editor.apply();

            }


        } catch (Exception e) {


        }

        mainActivity.run = true;

    }

    /**
     * 251 is the request code of the overlay-permission screen started by the start button.
     * resultCode is not consulted; the permission is checked again directly before the service is
     * restarted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 251 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            restartFloatingService();
        }
    }

    /**
     * One execution pings host through PingRunner and shows each result in resultText. It also
     * feeds the activity's ronda and pingMs, which persist across tasks until start is pressed
     * again.
     */
    public class PingTask implements Runnable {
        /**
         * Holds only the latest log line, because log clears it before appending.
         */
        public final StringBuilder sb = new StringBuilder();
        public final String host;
        /**
         * Runs on the UI thread through runOnUiThread. It locks the task while reading sb, so it
         * never sees the buffer half-rewritten by log.
         */
        public final Runnable updateView = new Runnable() {
            @Override
            public void run() {
                synchronized (PingTask.this) {
                    MainActivity.this.resultText.setText(sb.toString());
                }
            }
        };

        public PingTask(String host2, boolean z) {
            this.host = host2;
        }

        /**
         * Synchronized on the task, the same monitor updateView uses. The whole buffer is
         * replaced, so the screen shows only the most recent result or error.
         */
        public final synchronized void log(String msg, Exception error) {
            Log.d("Ping", msg, error);
            sb.delete(0, sb.length());
            sb.append(msg);
            if (error != null) {
                sb.append(" Error: ").append(error.getMessage());
            }
            sb.append('\n');
            runOnUiThread(updateView);
        }

        @Override
        public void run() {
            try {
                // PingRunner.run is called directly on the current executor thread, not handed to
                // a new thread.
                new PingRunner(InetAddress.getByName(this.host), new PingRunner.PingListener() {

                    @Override
                    public void onResult(long latency, int sequence) {


                        // Only latencies from 0 to 998 count; others are shown but ignored. For
                        // example, 30, 1200, 40, 35 and 45 reach ronda 4 on the fifth result, with
                        // pingMs equal to 150.
                        if (latency >= 0 && latency < 999) {
                            ronda++;
                            pingMs = pingMs + latency;
                        }
                        log("ms: " + latency, null);

                        // after four valid pings the average is reported once
                        if (ronda == 4) {

                            // ronda is reset only by the start button here, so this block runs
                            // once per session. A sum of 0 ms skips the report entirely.
                            if (pingMs >= 1) {
                                // Integer division: a sum of 150 gives 37. Any valid pings after
                                // this are added to the average itself, not to a sum.
                                pingMs = pingMs / 4;

                                timeToken = String.valueOf(System.currentTimeMillis() / 1000);
                                String msgIncriptada = null;
                                // Message form is host@average@uid, encrypted with a key from the
                                // fresh token. If encryption throws, msgIncriptada stays null and
                                // is still handed to PingReportTask.
                                String mensagem = serverHost + "@" + String.valueOf(pingMs) + "@" + uid;

                                if (mensagem != null) {

                                    byte[] inputBytes = mensagem.getBytes();
                                    keyArray = (timeToken + getString(R.string.app_name).substring(0, 7).replace(" ", "")).getBytes();
                                    Key key = new SecretKeySpec(keyArray, algorithm);
                                    try {
                                        Cipher cipher = Cipher.getInstance(algorithm);
                                        cipher.init(Cipher.ENCRYPT_MODE, key);
                                        byte[] encryptedData = cipher.doFinal(inputBytes);
                                        byte[] output = Base64.encode(encryptedData, Base64.DEFAULT);
                                        msgIncriptada = new String(output);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                // A new single-thread executor runs just this report. shutdown
                                // lets the queued task finish and then lets its thread end. The
                                // Handler targets the main looper so the task can post back to the
                                // UI thread.
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                Handler handler = new Handler(Looper.getMainLooper());

                                executor.execute(new PingReportTask(pingMs, msgIncriptada, handler));
                                executor.shutdown();

                            }

                        }

                    }

                    @Override
                    public void onError(Exception error, int sequence) {
                        // Failed pings show their sequence number and do not count toward ronda.
                        log("#" + sequence + " Error", null);
                    }

                }).run();

            } catch (UnknownHostException e) {
                // This is also reached when serverHost was null and the host text is the literal
                // "null".
                log("Unknown host", null);
            }
        }
    }

    /** The server list's listener: the update and cancel dialogs' buttons act on its activity. */
    public abstract class ResetDialog implements Response.Listener<String> {
        public final MainActivity activity = MainActivity.this;
    }

    /**
     * Stopping before starting makes the service restart even if it was already running.
     */
    public final void restartFloatingService() {
        Intent startIntent = new Intent(MainActivity.this, floatingping.class);
        stopService(startIntent);
        startService(startIntent);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // A successful load resets the backoff counter.
        failedAdLoads = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // retry with exponential backoff, capped at 64 seconds
        failedAdLoads++;
        // Delay is 2 to the power of the failure count, in seconds: the 1st failure waits 2 s, the
        // 3rd waits 8 s, and the 6th and later wait 64 s.
        long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, failedAdLoads)));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delay);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }


    @Override
    public void onAdHidden(MaxAd ad) {
        // Loads the next ad once one is closed, so isReady can turn true again for a later click.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

        // Reloads after a failed display. The click's gating flag has already been cleared.
        interstitialAd.loadAd();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings opens politicaprivacidade. action_settings2 shows the same exit
        // confirmation as the exit button. The two ids are checked separately, and super is called
        // for every item.
        if (item.getItemId() == R.id.action_settings) {
            try {

                startActivityChecked(MainActivity.this, new Intent(MainActivity.this, politicaprivacidade.class));

            } catch (Exception e) {
            }
        }


        if (item.getItemId() == R.id.action_settings2) {
            try {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
                builder.setMessage(MainActivity.this.getString(R.string.sairapp)).setCancelable(false).setPositiveButton(MainActivity.this.getString(R.string.sim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            MainActivity.this.stopService(new Intent(MainActivity.this, floatingping.class));
                        } catch (Exception e) {
                        }
                        try {
                            MainActivity.this.finish();
                        } catch (Exception e2) {
                        }
                    }
                }).setNegativeButton(MainActivity.this.getString(R.string.nao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.create().show();
            } catch (Exception e5) {
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
