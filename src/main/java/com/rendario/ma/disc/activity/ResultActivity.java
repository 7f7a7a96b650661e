/*
 * Shows a test result as a local HTML page in a WebView, filling the page's query string from
 * results delivered by background jobs. onCreate queues a job, and job outcomes come back as
 * EventBus events that the onEventMainThread methods route by process id. One result is turned
 * into counts and totals, which queues a chart job, and the chart result adds mapped values and
 * then loads the page. A sync outcome can queue a result job, and a failure with id 100 asks
 * whether to resubmit. The url field is only ever appended to, so its parameters build up across
 * events in the order they arrive.
 */
package com.rendario.ma.disc.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.rendario.ma.disc.DiscApplication;
import com.rendario.ma.disc.R;
import com.rendario.ma.disc.database.adapter.SessionDbAdapter;
import com.rendario.ma.disc.entity.response.Session;
import com.rendario.ma.disc.entity.result.DiscResult;
import com.rendario.ma.disc.entity.user.Role;
import com.rendario.ma.disc.event.GenericEvent;
import com.rendario.ma.disc.job.ResultChartJob;
import com.rendario.ma.disc.job.ResultJob;
import com.rendario.ma.disc.job.SyncSessionJob;
import com.rendario.ma.disc.util.AuthenticationUtils;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.valteno.midas.core.defaults.DefaultActivity;

public class ResultActivity extends DefaultActivity {
    /**
     * Not cancelable; shown while a request runs and dismissed on success or on failure id 100.
     */
    private ProgressDialog dialog;
    private SessionDbAdapter sessionDbAdapter;
    private JobManager jobManager;

    private WebView webView;
    /**
     * Base page; every parameter is added as '&name=value', so the string reads
     * 'result_disc.html?&most...'.
     */
    private String url = "file:///android_asset/result_disc.html?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        sessionDbAdapter = new SessionDbAdapter(this);
        // Registered here and unregistered in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getDefault().register(this);
        jobManager = DiscApplication.getInstance().getJobManager();

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);

        // Clears session cookies before the WebView loads anything.
        CookieSyncManager.createInstance(this);
        CookieManager m = CookieManager.getInstance();
        m.removeSessionCookie();

        webView = (WebView) findViewById(R.id.webview);
        // JavaScript is enabled for the page; app cache and saving of form data are turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSaveFormData(false);

        if (!AuthenticationUtils.getCurrentAuthentication().getUser().getRoles().isEmpty()) {
            // only the first role decides which job runs
            Iterator<Role> iterator = AuthenticationUtils.getCurrentAuthentication().getUser().getRoles().iterator();
            if (iterator.hasNext()) {
                Role role = iterator.next();
                // A mentor always gets ResultJob with the ref_id extra, even when the extra is
                // absent. Others get ResultJob only if the extra is present; otherwise the stored
                // sessions are synced first.
                if (role.getName().equals("DISC_MENTOR")) {
                    jobManager.addJobInBackground(new ResultJob(getIntent().getStringExtra("ref_id")));
                } else {
                    if (getIntent().getStringExtra("ref_id") != null) {
                        jobManager.addJobInBackground(new ResultJob(getIntent().getStringExtra("ref_id")));
                    } else {
                        jobManager.addJobInBackground(new SyncSessionJob());
                    }
                }
            }
        } else {
            jobManager.addJobInBackground(new SyncSessionJob());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Home finishes the screen, but the item is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GenericEvent.RequestInProgress requestInProgress) {
        if (!dialog.isShowing())
            dialog.show();
    }

    public void onEventMainThread(GenericEvent.RequestSuccess requestSuccess) {
        if (dialog.isShowing())
            dialog.dismiss();

        // The process id decides the next step; ids not listed here only close the dialog.
        switch (requestSuccess.getProcessId()) {
            case 10:
                // Looks up sessions by the value 1 and the current user id; with none, nothing
                // more is queued.
                List<Session> sessions = sessionDbAdapter.getListSessionsWithRefs(1, AuthenticationUtils.getCurrentAuthentication().getUser().getId());
                if (sessions.size() > 0) {
                    Log.d("hue hue hue1", "ALOOO");
                    jobManager.addJobInBackground(new ResultJob(sessions.get(0).getRefId()));
                }
                break;
            case 11:
                Log.d("hue hue hue2", "ALOOO");
                jobManager.addJobInBackground(new SyncSessionJob());
                break;
            case 145:
                Log.d("hue hue hue3", "ALOOO");
                List<Session> sessionList = sessionDbAdapter.getListSessionsWithRefs(1, AuthenticationUtils.getCurrentAuthentication().getUser().getId());
                // Counts are added before the chart job is queued, so the count parameters come
                // before the chart ones in url.
                countingResult((DiscResult) requestSuccess.getResponse().getContent());
                // The chart is of the session the counts are of: the ref_id extra, else the latest
                // session sent, which must exist (an empty list throws here).
                String refId = getIntent().getStringExtra("ref_id");
                jobManager.addJobInBackground(new ResultChartJob(refId != null ? refId : sessionList.get(0).getRefId()));
                break;
            case 7:
                Log.d("hue hue hue4", "ALOOO");
                // The page loads only here, so a result without its chart result is never shown.
                countingResultChart((DiscResult) requestSuccess.getResponse().getContent());
                break;
        }
    }

    public void onEventMainThread(GenericEvent.RequestFailed failed) {
        // Failures with any other process id are ignored here.
        if (failed.getProcessId() == 100) {
            dialog.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Resubmit result?");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    jobManager.addJobInBackground(new SyncSessionJob());
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the main screen without finishing this one.
                    Intent intent = new Intent(ResultActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            });

            builder.show();
        }
    }

    /**
     * Adds one parameter for each entry of the most, least and change maps and sums the most and
     * least values; for example, most {X=5, Y=3} appends '&mostX=5&mostY=3' and gives totalMost 8.
     * The compound += narrows each Long to int.
     */
    private void countingResult(DiscResult result) {
        int totalMost = 0;
        int totalLeast = 0;
        for (Map.Entry<String, Long> entry : result.getMost().entrySet()) {
            totalMost += entry.getValue();
            url += "&most" + entry.getKey() + "=" + String.valueOf(entry.getValue());
        }

        for (Map.Entry<String, Long> entry : result.getLeast().entrySet()) {
            totalLeast += entry.getValue();
            url += "&least" + entry.getKey() + "=" + String.valueOf(entry.getValue());
        }

        for (Map.Entry<String, Long> entry : result.getChange().entrySet()) {
            url += "&change" + entry.getKey() + "=" + String.valueOf(entry.getValue());
        }
        // Change values are appended but not totalled.
        url += "&totalLeast=" + totalLeast + "&totalMost=" + totalMost;
    }

    /**
     * For each entry, a positive value v becomes '<prefix><key>Atas=' with 8v, and a zero or
     * negative value becomes '<prefix><key>Bawah=' with -8v. So 2 gives Atas=16, -3 gives Bawah=24
     * and 0 gives Bawah=0. The prefix is mapM, mapL or mapC for the most, least and change maps.
     */
    private void countingResultChart(DiscResult result) {
        for (Map.Entry<String, Long> entry : result.getMost().entrySet()) {
            url += "&";
            if (entry.getValue() > 0) {
                url += "mapM" + entry.getKey() + "Atas=" + entry.getValue() * 8;
            } else {
                url += "mapM" + entry.getKey() + "Bawah=" + entry.getValue() * -8;
            }
        }

        for (Map.Entry<String, Long> entry : result.getLeast().entrySet()) {
            url += "&";
            if (entry.getValue() > 0) {
                url += "mapL" + entry.getKey() + "Atas=" + entry.getValue() * 8;
            } else {
                url += "mapL" + entry.getKey() + "Bawah=" + entry.getValue() * -8;
            }
        }

        for (Map.Entry<String, Long> entry : result.getChange().entrySet()) {
            url += "&";
            if (entry.getValue() > 0) {
                url += "mapC" + entry.getKey() + "Atas=" + entry.getValue() * 8;
            } else {
                url += "mapC" + entry.getKey() + "Bawah=" + entry.getValue() * -8;
            }
        }
        // Loads the accumulated url, which holds the count parameters from countingResult as well
        // as these.
        webView.loadUrl(url);
    }
}
