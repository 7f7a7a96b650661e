/*
 * Subclasses supply request(), and onRun wraps it with the progress, success and failure events.
 * The static get and post helpers do the HTTP and JSON work with the shared ObjectMapper. A job
 * that makes several calls, like SyncSessionJob, still reports one outcome, because an exception
 * from any call ends request().
 */
package com.rendario.ma.disc.job;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.rendario.ma.disc.DiscApplication;
import com.rendario.ma.disc.event.GenericEvent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.valteno.midas.core.util.GlobalVariable;

/**
 * A request to the DISC API at GlobalVariable.SERVER_URL. It reports RequestInProgress, then
 * RequestSuccess with what request() returns under its process id, or RequestFailed under its
 * failure id.
 */
public abstract class DiscJob extends Job {
    private final int processId;
    private final int failureId;

    /**
     * One id covers both outcomes, so InitQuestionGroupJob reports success and failure as 1;
     * SyncSessionJob passes 11 and 100 to tell them apart.
     */
    protected DiscJob(int processId) {
        this(processId, processId);
    }

    protected DiscJob(int processId, int failureId) {
        super(new Params(1));
        this.processId = processId;
        this.failureId = failureId;
    }

    protected abstract Object request() throws Exception;

    @Override
    public void onRun() throws Throwable {
        EventBus.getDefault().post(new GenericEvent.RequestInProgress(processId));
        try {
            // request() runs before the success event is built, so when it throws, no success is
            // posted and the screen sees RequestInProgress and then RequestFailed.
            EventBus.getDefault().post(new GenericEvent.RequestSuccess(processId, request()));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new GenericEvent.RequestFailed(failureId));
        }
    }

    /**
     * A body that does not match T throws a Jackson exception, which is an IOException.
     */
    protected static <T> T get(String path, TypeReference<T> type) throws IOException {
        return DiscApplication.getObjectMapper().readValue(send(path, null), type);
    }

    /**
     * Returns the answer as a tree so callers can pick single fields, as SyncSessionJob does with
     * id.
     */
    protected static JsonNode post(String path, Object body) throws IOException {
        return DiscApplication.getObjectMapper().readTree(send(path, body));
    }

    /**
     * Any answer but 2xx throws an IOException.
     */
    private static InputStream send(String path, Object body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(GlobalVariable.SERVER_URL + path).openConnection();
        connection.setRequestProperty("Accept", "application/json");
        // Without a body the connection keeps its default GET method.
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            DiscApplication.getObjectMapper().writeValue(connection.getOutputStream(), body);
        }
        return connection.getInputStream();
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
