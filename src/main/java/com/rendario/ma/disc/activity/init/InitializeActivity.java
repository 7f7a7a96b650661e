/*
 * Downloads the question data in three chained background jobs and then opens MainActivity.
 * onCreate queues the group job, and each success event that EventBus delivers on the main thread
 * queues the next step. The first group's id is kept in groupId and used for the question job, and
 * each returned question gets its own detail job. Detail successes are counted in questionCount,
 * and the 24th marks the sync done in preferences and leaves. Progress events update the label,
 * and a failure swaps the label for a retry button.
 */
package com.rendario.ma.disc.activity.init;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rendario.ma.disc.DiscApplication;
import com.rendario.ma.disc.R;
import com.rendario.ma.disc.activity.MainActivity;
import com.rendario.ma.disc.entity.node.PageEntity;
import com.rendario.ma.disc.entity.question.Question;
import com.rendario.ma.disc.entity.question.QuestionGroup;
import com.rendario.ma.disc.event.GenericEvent;
import com.rendario.ma.disc.job.InitQuestionDetailJob;
import com.rendario.ma.disc.job.InitQuestionGroupJob;
import com.rendario.ma.disc.job.InitQuestionJob;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.valteno.midas.core.defaults.DefaultActivity;

public class InitializeActivity extends DefaultActivity {
    private JobManager jobManager;
    private SharedPreferences preferences;
    private String groupId;
    private int questionCount = 0;

    @Bind(R.id.text_loading)  TextView loading;
    @Bind(R.id.button_retry) Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.initialize_activity);

        // The has_sync flag written to these preferences is the one LoginSocialActivity reads to
        // decide whether to open this screen.
        preferences = getSharedPreferences("APP_SERVER", MODE_PRIVATE);
        // Registering before the first job is queued means that job's progress and result events
        // reach this activity.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        jobManager = DiscApplication.getInstance().getJobManager();
        jobManager.addJobInBackground(new InitQuestionGroupJob());
    }

    // Process ids: 1 = question groups, 2 = questions, 3 = question details
    public void onEventMainThread(GenericEvent.RequestInProgress event) {
        loading.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);

        switch (event.getProcessId()) {
            case 1:
                loading.setText(getString(R.string.loading_question_groups));
                break;
            case 2:
                loading.setText(getString(R.string.loading_questions));
                break;
            case 3:
                loading.setText(getString(R.string.loading_question_details));
                break;
        }
    }

    public void onEventMainThread(GenericEvent.RequestSuccess event) {
        try {
            switch (event.getProcessId()) {
            case 1:
                // Only the first group on the page is used; with zero total elements nothing more
                // is queued.
                PageEntity<QuestionGroup> questionGroup = (PageEntity<QuestionGroup>) event.getResponse().getContent();
                if (questionGroup.getTotalElements() > 0) {
                    QuestionGroup group = questionGroup.getContent().get(0);
                    groupId = group.getId();
                    jobManager.addJobInBackground(new InitQuestionJob(group.getId()));
                }
                break;
            case 2:
                PageEntity<Question> questions = (PageEntity<Question>) event.getResponse().getContent();
                if (questions.getTotalElements() > 0) {
                    List<Question> questionList = questions.getContent();

                    for (Question question : questionList) {
                        // groupId was set by the process-1 success, so the detail jobs depend on
                        // step 1 having completed in this activity.
                        jobManager.addJobInBackground(new InitQuestionDetailJob(question.getId(), groupId));
                    }
                }
                break;
            case 3:
                // Each detail job's success adds one; only when the count reaches exactly 24 is
                // the sync recorded and MainActivity opened.
                questionCount++;

                if (questionCount == 24) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("has_sync", true);
                    // commit writes synchronously, so the flag is stored before MainActivity
                    // starts.
                    editor.commit();

                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                break;
            }
        } catch (Exception e) {}
    }

    public void onEventMainThread(GenericEvent.RequestFailed event) {
        Toast.makeText(this, getString(R.string.failed_receive),
                Toast.LENGTH_SHORT).show();
        loading.setVisibility(View.GONE);
        retry.setVisibility(View.VISIBLE);
        // Retry restarts from step 1, and the count of step-3 successes with it.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionCount = 0;
                jobManager.addJobInBackground(new InitQuestionGroupJob());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; events from jobs still running after this point
        // no longer reach this activity.
        EventBus.getDefault().unregister(this);
    }
}
