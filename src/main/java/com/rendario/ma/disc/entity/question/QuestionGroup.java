/*
 * A named, ranked set of questions with a description, read from the DISC API; it has getters
 * only.
 */
package com.rendario.ma.disc.entity.question;

import com.rendario.ma.disc.entity.BaseEntity;

public class QuestionGroup extends BaseEntity {
    private String name;
    private Integer rank;
    private String description;

    public String getName() {
        return name;
    }

    public Integer getRank() {
        return rank;
    }

    public String getDescription() {
        return description;
    }
}
