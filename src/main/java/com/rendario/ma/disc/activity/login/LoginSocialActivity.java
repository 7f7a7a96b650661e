package com.rendario.ma.disc.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rendario.ma.disc.DiscApplication;
import com.rendario.ma.disc.R;
import com.rendario.ma.disc.activity.MainActivity;
import com.rendario.ma.disc.activity.init.InitializeActivity;
import com.rendario.ma.disc.event.LoginEvent;
import com.rendario.ma.disc.job.LoginSocialJob;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.valteno.midas.core.defaults.DefaultActivity;
import org.valteno.midas.social.activity.WebViewActivity;

public class LoginSocialActivity extends DefaultActivity {

    /**
     * Provider keys sent as the social request parameter; MERVID itself is never sent, and its
     * requests carry no social parameter.
     */
    private static final String MERVID = "mervid";
    private static final String FACEBOOK = "facebook";
    private static final String GOOGLE = "google";

    private ProgressDialog progressDialog;
    /**
     * Read on login success to decide whether the initial data download still has to run.
     */
    private SharedPreferences serverPreference;

    private JobManager jobManager;

    @Bind({R.id.button_mervid_login, R.id.button_facebook_login, R.id.button_google_login})
    Button[] socialLoginButtons;

    @Bind(R.id.text_login_manual) TextView manualLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_social);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.signing_in_merv_id));
        serverPreference = getSharedPreferences("APP_SERVER", MODE_PRIVATE);
        ButterKnife.bind(this);
        // The activity stays registered from creation until onDestroy, so login events posted
        // while another activity is in front are still handled here.
        EventBus.getDefault().register(this);

        jobManager = DiscApplication.getInstance().getJobManager();

        manualLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginSocialActivity.this, LoginManualActivity.class));
                finish();
            }
        });

    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        // Returns the superclass result for every item, the home case included, after finishing.
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the one loginWithSocialAccount uses, so only the browser login result
        // is handled.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                Uri socialTarget = data.getData();
                if (socialTarget != null && socialTarget.toString().startsWith("disc://social_login")) {
                    String code = socialTarget.getQueryParameter("code");

                    // An absent or empty code queues nothing, so no LoginEvent follows and the
                    // screen stays as it was.
                    if (code != null && !"".equalsIgnoreCase(code)) {
                        jobManager.addJobInBackground(new LoginSocialJob(code));
                    }
                }
            }
        }
    }

    @OnClick({ R.id.button_mervid_login, R.id.button_facebook_login, R.id.button_google_login })
    public void onSocialLoginClicked(Button button) {
        switch (button.getId()) {
            case R.id.button_mervid_login:
                loginWithSocialAccount(MERVID);
                break;
            case R.id.button_facebook_login:
                loginWithSocialAccount(FACEBOOK);
                break;
            case R.id.button_google_login:
                loginWithSocialAccount(GOOGLE);
                break;
        }
    }

    private void loginWithSocialAccount(String social) {
        try {
            OAuthClientRequest.AuthenticationRequestBuilder requestBuilder = OAuthClientRequest.authorizationLocation("https://auth.example/oauth/authorize");
            requestBuilder.setClientId("YOUR_CLIENT_ID");
            requestBuilder.setRedirectURI("disc://social_login");
            requestBuilder.setScope("read write");
            requestBuilder.setParameter("response_type", "code");
            // Facebook and Google add their key, for example social=google.
            if (!social.equals(MERVID)) {
                requestBuilder.setParameter("social", social);
            }

            // buildQueryMessage puts the parameters into the query string of the location URI,
            // which is passed both as the url extra and as the intent data.
            OAuthClientRequest request = requestBuilder.buildQueryMessage();
            Intent socialIntent = new Intent(this, WebViewActivity.class);
            socialIntent.putExtra("url", request.getLocationUri());
            socialIntent.setData(Uri.parse(request.getLocationUri()));
            startActivityForResult(socialIntent, 0);
        } catch (OAuthSystemException e) {
            Log.e(LoginSocialActivity.class.getSimpleName(), e.getMessage(), e);
        }
    }

    public void onEventMainThread(LoginEvent.DoLogin loginEvent) {
        // The guard keeps repeated DoLogin events from showing the dialog twice.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void onEventMainThread(LoginEvent.LoginSuccess loginEvent) {
        if (progressDialog.isShowing()) progressDialog.dismiss();

        // InitializeActivity writes has_sync after its download completes, so once that has
        // happened, later logins go straight to MainActivity.
        if (serverPreference.getBoolean("has_sync", false)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, InitializeActivity.class));
        }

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
