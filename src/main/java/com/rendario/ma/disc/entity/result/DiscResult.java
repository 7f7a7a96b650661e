package com.rendario.ma.disc.entity.result;

import java.util.Map;

/**
 * Per DISC factor: how often it was picked as most and as least, and the change (most - least).
 */
public class DiscResult {
    private Map<String, Long> most;
    private Map<String, Long> least;
    private Map<String, Long> change;

    public Map<String, Long> getMost() {
        return most;
    }

    public Map<String, Long> getLeast() {
        return least;
    }

    public Map<String, Long> getChange() {
        return change;
    }
}
