package com.rendario.ma.disc.job;

import com.fasterxml.jackson.core.type.TypeReference;
import com.rendario.ma.disc.entity.result.DiscResult;

/**
 * Fetches the chart values of the session with the server id refId (process 7).
 */
public class ResultChartJob extends DiscJob {
    private final String refId;

    public ResultChartJob(String refId) {
        super(7);
        this.refId = refId;
    }

    @Override
    protected Object request() throws Exception {
        return get("/sessions/" + refId + "/chart", new TypeReference<DiscResult>() {});
    }
}
