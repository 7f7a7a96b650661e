/*
 * Drives the sign-in screens under Robolectric. The social buttons must open WebViewActivity with
 * an authorize URL, and the redirect that comes back carries a code that signs the user in. The
 * next screen then depends on the has_sync preference. Refused codes, refused tokens and wrong
 * passwords must leave nobody signed in. RequestMeMervID and UserService are also called directly,
 * to check what they store and which request they build. Every test relies on the base class for a
 * fresh EventBus and started servers, and waits on the main looper, where the jobs' events arrive.
 */
package com.rendario.ma.disc.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.rendario.ma.disc.DiscApplication;
import com.rendario.ma.disc.R;
import com.rendario.ma.disc.ScreenTestBase;
import com.rendario.ma.disc.activity.MainActivity;
import com.rendario.ma.disc.activity.init.InitializeActivity;
import com.rendario.ma.disc.entity.user.User;
import com.rendario.ma.disc.service.UserService;
import com.rendario.ma.disc.util.AuthenticationUtils;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.valteno.midas.core.service.TaskService;
import org.valteno.midas.social.activity.WebViewActivity;
import org.valteno.midas.social.mervid.RequestMeMervID;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class SignInTest extends ScreenTestBase {
    /**
     * The application context, used for shared preferences and for the expected toast and error
     * strings.
     */
    private final Context app = DiscApplication.getInstance();

    @Test
    public void buttonsOpenAuthorizeUrl() {
        LoginSocialActivity login = start(LoginSocialActivity.class, null);
        int[] buttons = {R.id.button_mervid_login, R.id.button_facebook_login, R.id.button_google_login};
        // The first button, for MervID, adds no social parameter, so getQueryParameter returns
        // null for it, while the other two name their provider.
        String[] socials = {null, "facebook", "google"};
        for (int i = 0; i < 3; i++) {
            tap(login, buttons[i]);
            // Each tap starts exactly one screen, and opened takes that intent off the queue, so
            // every pass through the loop sees the intent of its own button.
            Uri url = Uri.parse(opened(login, WebViewActivity.class).getStringExtra("url"));
            // clearQuery strips the parameters, so the scheme, host and path can be compared as
            // one string and the parameters checked one by one below.
            assertEquals("https://auth.example/oauth/authorize", url.buildUpon().clearQuery().toString());
            assertEquals("YOUR_CLIENT_ID", url.getQueryParameter("client_id"));
            assertEquals("disc://social_login", url.getQueryParameter("redirect_uri"));
            assertEquals("code", url.getQueryParameter("response_type"));
            assertEquals(socials[i], url.getQueryParameter("social"));
        }
    }

    @Test
    public void goodCodeSignsInAndOpensScreenByHasSync() throws Exception {
        for (boolean hasSync : new boolean[] {false, true}) {
            // has_sync chooses the screen after a successful sign-in: false opens
            // InitializeActivity to download the bank, true goes straight to MainActivity.
            app.getSharedPreferences("APP_SERVER", Context.MODE_PRIVATE).edit().putBoolean("has_sync", hasSync).commit();
            LoginSocialActivity login = start(LoginSocialActivity.class, null);
            tap(login, R.id.button_facebook_login);
            Intent web = opened(login, WebViewActivity.class);
            WebViewActivity browser = start(WebViewActivity.class, web);
            WebView view = browser.findViewById(R.id.webview);
            assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
            String location = http(web.getStringExtra("url") + "&username=user", null).getHeaderField("Location");
            // Calls the WebViewClient as WebView would on navigation; true means the redirect was
            // caught rather than loaded.
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, location));
            assertTrue(browser.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
            assertEquals(location, shadowOf(browser).getResultIntent().getDataString());
            // Hands the browser's result to the login screen as onActivityResult would, which
            // starts the code exchange.
            shadowOf(login).receiveResult(web, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
            opened(login, hasSync ? MainActivity.class : InitializeActivity.class);
            // The account "user" has the id "2" here, as in the manual sign-in test.
            assertEquals("2", AuthenticationUtils.getCurrentAuthentication().getUser().getId());
            // Signs out so that the second pass, with has_sync true, starts signed out like the
            // first.
            AuthenticationUtils.logout();
        }
    }

    @Test
    public void refusedCodeToastsFailedLogin() {
        LoginSocialActivity login = start(LoginSocialActivity.class, null);
        tap(login, R.id.button_mervid_login);
        Intent web = opened(login, WebViewActivity.class);
        // The result is built by hand with a code the server never issued, so the exchange is
        // refused.
        shadowOf(login).receiveResult(web, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("disc://social_login?code=made-up")));
        waitFor(() -> app.getString(R.string.failed_login).equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must start no screen and store no user id.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AuthenticationUtils.getCurrentAuthentication().getUser().getId());
    }

    @Test
    public void backInWebViewCancels() {
        LoginSocialActivity login = start(LoginSocialActivity.class, null);
        tap(login, R.id.button_google_login);
        WebViewActivity browser = start(WebViewActivity.class, opened(login, WebViewActivity.class));
        // WebViewActivity sets no result on Back, so the code stays at the Activity default,
        // RESULT_CANCELED.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
    }

    @Test
    public void requestMeStoresProfileAndRole() throws Exception {
        // Posts the password grant straight to the token endpoint, and the regex pulls
        // access_token out of the JSON body.
        HttpURLConnection token = http("https://auth.example/oauth/token",
                "grant_type=password&username=mentor&password=mentor-pass");
        Matcher m = Pattern.compile("\"access_token\":\"([^\"]+)\"")
                .matcher(new String(token.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(m.find());
        assertEquals("ok", requestMe(m.group(1)));
        User user = AuthenticationUtils.getCurrentAuthentication().getUser();
        // The mentor account has the id "1" and one role, DISC_MENTOR.
        assertEquals("1", user.getId());
        assertEquals("mentor", user.getUsername());
        assertEquals("mentor@accounts.example", user.getEmail());
        assertEquals("DISC_MENTOR", user.getRoles().get(0).getName());
    }

    @Test
    public void requestMeReportsRefusedToken() {
        // With a refused token, the callback's error text is the failed_response_me string and no
        // user is stored.
        assertEquals(app.getString(R.string.failed_response_me), requestMe("bogus-token"));
        assertNull(AuthenticationUtils.getCurrentAuthentication().getUser().getId());
    }

    @Test
    public void manualLoginRefusesWrongPasswordAndEmptyFieldThenSignsIn() {
        LoginSocialActivity social = start(LoginSocialActivity.class, null);
        social.findViewById(R.id.text_login_manual).performClick();
        LoginManualActivity login = next(social, LoginManualActivity.class);
        TextView pass = login.findViewById(R.id.edit_password);
        ((TextView) login.findViewById(R.id.edit_username)).setText("user");
        pass.setText("wrong-pass");
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> app.getString(R.string.failed_login).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AuthenticationUtils.getCurrentAuthentication().getUser().getId());
        // Counts the toasts after the failed attempt, so that the final check proves the
        // empty-password toast was the only new one and the successful sign-in added none.
        int shown = ShadowToast.shownToastCount();
        pass.setText("");
        login.findViewById(R.id.button_login).performClick();
        // Checked without waiting: an empty field is refused on the click itself, before any job
        // runs.
        assertEquals(app.getString(R.string.empty_login), ShadowToast.getTextOfLatestToast());
        pass.setText("user-pass");
        login.findViewById(R.id.button_login).performClick();
        opened(login, InitializeActivity.class);
        assertEquals("2", AuthenticationUtils.getCurrentAuthentication().getUser().getId());
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void loginScreenLeavesTheEventBusOnceGone() {
        // Built here rather than with start(), so the base class's cleanup does not destroy it a
        // second time.
        ActivityController<LoginSocialActivity> login = Robolectric.buildActivity(LoginSocialActivity.class).setup();
        login.get().findViewById(R.id.text_login_manual).performClick();
        // Tapping the manual sign-in link finishes the social screen.
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();
        // Once destroyed, the screen must no longer receive EventBus events.
        assertFalse(EventBus.getDefault().isRegistered(login.get()));
    }

    @Test
    public void userServiceAsksTheGivenUrlsWithTheToken() {
        UserService service = new Retrofit.Builder().baseUrl("https://accounts.example/v1/")
                .addConverterFactory(JacksonConverterFactory.create()).build().create(UserService.class);
        // request() only builds the OkHttp request and sends nothing; the absolute URL passed in
        // wins over the base URL.
        Request me = service.getUser("https://accounts.example/v1/admin/users/me", "Bearer t").request();
        assertEquals("https://accounts.example/v1/admin/users/me", me.url().toString());
        assertEquals("Bearer t", me.header("Authorization"));
        assertEquals("https://accounts.example/v1/admin/users/me/roles",
                service.getUserRole("https://accounts.example/v1/admin/users/me/roles", "Bearer t").request().url().toString());
    }

    /**
     * Runs the work that the click posted to the main looper, so that a started screen or a toast
     * is recorded before the caller checks.
     */
    private static void tap(Activity screen, int button) {
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Nothing is sent here: the request goes out when the caller first reads a header or the body.
     * Writing a form body turns the GET into a POST.
     */
    private static HttpURLConnection http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Needed so that a redirect is returned as is, with its Location header, rather than
        // followed.
        c.setInstanceFollowRedirects(false);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    /**
     * Runs RequestMeMervID and waits until one of its callbacks fills out[0]: "ok" on success,
     * otherwise the error text.
     */
    private String requestMe(String token) {
        String[] out = new String[1];
        new RequestMeMervID(new TaskService<Boolean>() {
            // Left empty, so out[0] stays null and the wait goes on until a result arrives.
            public void onExecute(int taskCode) {
            }

            public void onSuccess(int taskCode, Boolean result) {
                out[0] = "ok";
            }

            public void onError(int taskCode, String error) {
                out[0] = error;
            }

            public void onCancel(int taskCode, String error) {
                out[0] = error;
            }
        }, app).execute(token);
        waitFor(() -> out[0] != null);
        return out[0];
    }
}
