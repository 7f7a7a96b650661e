/*
 * Fetches the signed-in user's profile and role with a bearer token off the main thread, then
 * saves them to default shared preferences. doInBackground makes two GET requests in sequence and
 * returns both responses in that order. onPostExecute runs on the UI thread, parses both bodies
 * and writes the fields only when both answered HTTP 200. Every outcome is reported to the
 * TaskService with task code 2, starting with onExecute before the background work begins.
 */
package org.valteno.midas.social.mervid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.oltu.oauth2.client.OAuthClient;
import org.apache.oltu.oauth2.client.URLConnectionClient;
import org.apache.oltu.oauth2.client.request.OAuthBearerClientRequest;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.client.response.OAuthResourceResponse;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.json.JSONException;
import org.json.JSONObject;
import org.valteno.midas.core.service.TaskService;
import org.valteno.midas.social.R;

public class RequestMeMervID extends AsyncTask<String, Void, List<OAuthResourceResponse>> {

    private Context context;
    /**
     * Raw type, so onSuccess below can pass a Boolean as the result.
     */
    private TaskService service;
    /**
     * Preference keys exposed for other readers; the remaining keys are inline strings.
     */
    public static final String USER_ID = "mervid_user_id";
    public static final String ROLE_USER = "mervid_role_user";

    public RequestMeMervID(TaskService service, Context context) {
        this.context = context;
        this.service = service;
    }

    @Override
    protected void onPreExecute() {
        service.onExecute(2);
    }

    @Override
    protected List<OAuthResourceResponse> doInBackground(String... params) {
        try {
            List<OAuthResourceResponse> resourceResponses = new ArrayList<>();

            OAuthClientRequest clientRequest = new OAuthBearerClientRequest("https://accounts.example/v1/admin/users/me")
                    .setAccessToken(params[0])
                    .buildHeaderMessage();

            OAuthClient oAuthClient = new OAuthClient(new URLConnectionClient());
            OAuthResourceResponse resourceResponseClient = oAuthClient.resource(clientRequest, "GET", OAuthResourceResponse.class);
            // List index 0 is the profile response and index 1 the role response; onPostExecute
            // depends on this order.
            resourceResponses.add(resourceResponseClient);

            OAuthClientRequest allowedRole = new OAuthBearerClientRequest("https://accounts.example/v1/admin/users/me/roles")
                    .setAccessToken(params[0])
                    .buildHeaderMessage();

            OAuthClient roleClient = new OAuthClient(new URLConnectionClient());
            OAuthResourceResponse resourceResponseRole = roleClient.resource(allowedRole, "GET", OAuthResourceResponse.class);
            resourceResponses.add(resourceResponseRole);
            return resourceResponses;
        } catch (OAuthSystemException e) {
            e.printStackTrace();
        } catch (OAuthProblemException e) {
            e.printStackTrace();
        }
        // Reached only after an OAuth exception; onPostExecute then fails on get(0) of null and
        // reports the failed_receive_me error through the generic catch.
        return null;
    }

    @Override
    protected void onPostExecute(List<OAuthResourceResponse> oAuthResourceResponse) {
        JSONObject jsonObject_client;
        JSONObject jsonObject_role;
        try {
            OAuthResourceResponse resourceResponseClient = oAuthResourceResponse.get(0);
            OAuthResourceResponse resourceResponseRole = oAuthResourceResponse.get(1);

            // Both calls must succeed; if either returns something other than 200, nothing is
            // stored and failed_response_me is reported.
            if (resourceResponseClient.getResponseCode() == HttpURLConnection.HTTP_OK
                    && resourceResponseRole.getResponseCode() == HttpURLConnection.HTTP_OK) {

                jsonObject_client = new JSONObject(resourceResponseClient.getBody());
                jsonObject_role = new JSONObject(resourceResponseRole.getBody());
                // Edits are buffered and saved only at commit, so a parse failure partway through
                // leaves the stored values unchanged.
                SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(context).edit();

                // getString throws JSONException when a key is absent, so id, username and email
                // are required and a missing one yields failed_json_me.
                pref.putString(USER_ID, jsonObject_client.getString("id"));
                pref.putString("mervid_user_username", jsonObject_client.getString("username"));
                pref.putString("mervid_user_email", jsonObject_client.getString("email"));
                // The name object itself is required, but first, middle and last fall back to an
                // empty string when absent.
                pref.putString("mervid_user_firstname", jsonObject_client.getJSONObject("name").optString("first", ""));
                pref.putString("mervid_user_middlename", jsonObject_client.getJSONObject("name").optString("middle", ""));
                pref.putString("mervid_user_lastname", jsonObject_client.getJSONObject("name").optString("last", ""));
                pref.putString("mervid_user_address", jsonObject_client.optString("address", ""));

                // The role body is read as a single object, so name and description come from its
                // top level.
                pref.putString(ROLE_USER, jsonObject_role.getString("name"));
                pref.putString("mervid_role_desc", jsonObject_role.getString("description"));
                // commit writes synchronously on the UI thread before success is reported, so the
                // callback can read the new values at once.
                pref.commit();
                service.onSuccess(2, true);
            } else {
                service.onError(2, context.getString(R.string.failed_response_me));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            service.onError(2, context.getString(R.string.failed_json_me));
        } catch (Exception e) {
            e.printStackTrace();
            service.onError(2, context.getString(R.string.failed_receive_me));
        }
    }
}
