/*
 * Checks that both fields are filled, then queues a LoginSocialJob with them. It follows that job
 * through the LoginEvent messages the job posts on the default EventBus: DoLogin shows a progress
 * dialog, LoginSuccess opens the next screen and LoginFailed shows a message. The activity
 * registers on the bus in onCreate and unregisters in onDestroy, so events reach it only while it
 * exists.
 */
package com.rendario.ma.disc.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rendario.ma.disc.DiscApplication;
import com.rendario.ma.disc.R;
import com.rendario.ma.disc.activity.MainActivity;
import com.rendario.ma.disc.activity.init.InitializeActivity;
import com.rendario.ma.disc.event.LoginEvent;
import com.rendario.ma.disc.job.LoginSocialJob;

import de.greenrobot.event.EventBus;

import org.valteno.midas.core.defaults.DefaultActivity;

/**
 * Signs in with a username and password, then goes on as LoginSocialActivity does.
 */
public class LoginManualActivity extends DefaultActivity {
    private ProgressDialog progressDialog;
    private SharedPreferences serverPreference;
    private TextView username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_manual);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.signing_in_merv_id));
        // The has_sync flag read on success lives in this private APP_SERVER file, not in the
        // default preferences.
        serverPreference = getSharedPreferences("APP_SERVER", MODE_PRIVATE);
        EventBus.getDefault().register(this);

        username = (TextView) findViewById(R.id.edit_username);
        password = (TextView) findViewById(R.id.edit_password);
        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty fields never reach the job. The check counts characters only, so a field
                // holding only spaces passes.
                if (username.getText().length() == 0 || password.getText().length() == 0) {
                    Toast.makeText(LoginManualActivity.this, getString(R.string.empty_login), Toast.LENGTH_SHORT).show();
                } else {
                    // addJobInBackground returns at once, and the outcome comes back as events
                    // rather than from this call.
                    DiscApplication.getInstance().getJobManager().addJobInBackground(
                            new LoginSocialJob(username.getText().toString(), password.getText().toString()));
                }
            }
        });
    }

    /**
     * EventBus runs onEventMainThread handlers on the UI thread, which the dialog needs even
     * though the job posts from its own thread.
     */
    public void onEventMainThread(LoginEvent.DoLogin loginEvent) {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void onEventMainThread(LoginEvent.LoginSuccess loginEvent) {
        if (progressDialog.isShowing()) progressDialog.dismiss();

        // A has_sync that is false or absent sends the user to InitializeActivity first; true goes
        // straight to MainActivity.
        if (serverPreference.getBoolean("has_sync", false)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, InitializeActivity.class));
        }

        // finish takes the sign-in screen off the back stack, so Back does not return to it.
        finish();
    }

    public void onEventMainThread(LoginEvent.LoginFailed loginEvent) {
        Toast.makeText(this, getString(R.string.failed_login), Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
