package com.rendario.ma.disc.entity;

/**
 * Fields every record shares: the local id, the server's id (refId) and the log information.
 */
public abstract class BaseEntity {
    private String id;
    private String refId;
    private LogInformation logInformation = new LogInformation();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public LogInformation getLogInformation() {
        return logInformation;
    }
}
