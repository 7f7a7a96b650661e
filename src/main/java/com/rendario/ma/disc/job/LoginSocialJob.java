/*
 * onRun asks the token endpoint for an access token using one of two grants. The token then goes
 * to RequestMeMervID, whose TaskService callbacks post the outcome, so LoginSuccess comes from
 * that task and not from onRun itself. Exceptions thrown inside onRun are caught and turned into
 * LoginFailed rather than rethrown.
 */
package com.rendario.ma.disc.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.rendario.ma.disc.DiscApplication;
import com.rendario.ma.disc.event.LoginEvent;

import de.greenrobot.event.EventBus;

import org.apache.oltu.oauth2.client.OAuthClient;
import org.apache.oltu.oauth2.client.URLConnectionClient;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.common.message.types.GrantType;
import org.valteno.midas.core.service.TaskService;
import org.valteno.midas.social.mervid.RequestMeMervID;

/**
 * Trades an authorization code (or a username and password) for an access token at the sign-in
 * service, then fetches the user with RequestMeMervID. Reports DoLogin, then LoginSuccess or
 * LoginFailed.
 */
public class LoginSocialJob extends Job {
    /**
     * Either code is set or username and password are; the constructor used decides which grant
     * onRun sends.
     */
    private String code;
    private String username;
    private String password;

    public LoginSocialJob(String code) {
        super(new Params(1));
        this.code = code;
    }

    public LoginSocialJob(String username, String password) {
        super(new Params(1));
        this.username = username;
        this.password = password;
    }

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new LoginEvent.DoLogin());
        try {
            OAuthClientRequest.TokenRequestBuilder requestBuilder = OAuthClientRequest
                    .tokenLocation("https://auth.example/oauth/token")
                    .setClientId("YOUR_CLIENT_ID")
                    .setRedirectURI("disc://social_login");
            // A non-null code selects the authorization-code grant. LoginManualActivity uses the
            // two-argument constructor, so its jobs take the password branch.
            if (code != null) {
                requestBuilder.setGrantType(GrantType.AUTHORIZATION_CODE).setCode(code);
            } else {
                requestBuilder.setGrantType(GrantType.PASSWORD).setUsername(username).setPassword(password);
            }
            // buildBodyMessage sends the parameters in a form-encoded body. An error answer from
            // the endpoint throws an Oltu exception, which the catch below turns into LoginFailed.
            String accessToken = new OAuthClient(new URLConnectionClient())
                    .accessToken(requestBuilder.buildBodyMessage()).getAccessToken();

            new RequestMeMervID(new TaskService<Boolean>() {
                // Nothing is posted when the task starts, because DoLogin was already sent.
                @Override
                public void onExecute(int taskCode) {
                }

                @Override
                public void onSuccess(int taskCode, Boolean result) {
                    EventBus.getDefault().post(new LoginEvent.LoginSuccess());
                }

                @Override
                public void onError(int taskCode, String error) {
                    EventBus.getDefault().post(new LoginEvent.LoginFailed());
                }

                // A cancelled task is reported the same way as a failed sign-in.
                @Override
                public void onCancel(int taskCode, String error) {
                    EventBus.getDefault().post(new LoginEvent.LoginFailed());
                }
            }, DiscApplication.getInstance()).execute(accessToken);
        } catch (Exception e) {
            // Only Exception is caught, and the job is not run again because
            // shouldReRunOnThrowable returns false.
            e.printStackTrace();
            EventBus.getDefault().post(new LoginEvent.LoginFailed());
        }
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
