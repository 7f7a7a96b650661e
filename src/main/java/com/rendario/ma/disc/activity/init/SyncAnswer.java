/*
 * Runs answer synchronization in the background and closes itself when the sync ends. onCreate
 * registers with EventBus and queues a SyncSessionJob. Session successes queue further session
 * jobs, and question-response successes are counted and logged. Process id 10 or any failure
 * finishes the activity. The label shows which phase is in progress and reuses the initialize
 * layout.
 */
package com.rendario.ma.disc.activity.init;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rendario.ma.disc.DiscApplication;
import com.rendario.ma.disc.R;
import com.rendario.ma.disc.event.GenericEvent;
import com.rendario.ma.disc.job.SyncSessionJob;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import org.valteno.midas.core.defaults.DefaultActivity;

public class SyncAnswer extends DefaultActivity {
    private JobManager jobManager;

    @Bind(R.id.text_loading)  TextView loading;

    /**
     * Counts question-response successes for the log line in the success handler.
     */
    private int questionCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.initialize_activity);

        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        jobManager = DiscApplication.getInstance().getJobManager();
        jobManager.addJobInBackground(new SyncSessionJob());
    }

    // Process ids: 2 = question responses, 10 = finished, 11 = sessions
    public void onEventMainThread(GenericEvent.RequestInProgress event) {
        // Progress events with any other id leave the label unchanged.
        switch (event.getProcessId()) {
            case 11:
                loading.setText("Loading Sync Sessions...");
                break;
            case 2:
                Log.e("question response", "proses");
                loading.setText("Loading Sync Question Responses...");
                break;
        }
    }

    public void onEventMainThread(GenericEvent.RequestSuccess event) {
        try {
            switch (event.getProcessId()) {
                case 11:
                    // Each session success queues another SyncSessionJob. The loop ends only on id
                    // 10 or a failure.
                    jobManager.addJobInBackground(new SyncSessionJob());
                    break;
                case 2:
                    questionCount++;
                    Log.e("question response", "success "+questionCount);
                    break;
                case 10:
                    finish();
                    break;
            }
        } catch (Exception e) {}
    }

    public void onEventMainThread(GenericEvent.RequestFailed event) {
        // The label gets the event's toString text, but finish follows at once, so the text shows
        // at most briefly.
        loading.setText(""+event);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so EventBus stops delivering to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
