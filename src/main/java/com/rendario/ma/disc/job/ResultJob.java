package com.rendario.ma.disc.job;

import com.fasterxml.jackson.core.type.TypeReference;
import com.rendario.ma.disc.entity.result.DiscResult;

/**
 * Fetches the result counts of the session with the server id refId (process 145).
 */
public class ResultJob extends DiscJob {
    private final String refId;

    public ResultJob(String refId) {
        super(145);
        this.refId = refId;
    }

    @Override
    protected Object request() throws Exception {
        return get("/sessions/" + refId + "/result", new TypeReference<DiscResult>() {});
    }
}
