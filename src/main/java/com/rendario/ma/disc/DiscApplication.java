/*
 * Creates the one JobManager when the process starts and keeps the application object in a static
 * field, so jobs and utilities can reach a Context and the shared ObjectMapper without being
 * handed one. getInstance() returns null until onCreate has run.
 */
package com.rendario.ma.disc;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.path.android.jobqueue.JobManager;

/**
 * Holds the app's one JobManager and one ObjectMapper.
 */
public class DiscApplication extends Application {
    private static DiscApplication instance;
    private static final ObjectMapper objectMapper = new ObjectMapper();

    private JobManager jobManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        jobManager = new JobManager(this);
    }

    public static DiscApplication getInstance() {
        return instance;
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }
}
