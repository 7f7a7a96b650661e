package com.rendario.ma.disc.entity;

/**
 * Who created and last updated a record, and when (epoch milliseconds).
 */
public class LogInformation {
    private String createBy;
    private Long createDate;
    private String updateBy;
    private Long updateDate;

    public String getCreateBy() {
        return createBy;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public Long getUpdateDate() {
        return updateDate;
    }
}
