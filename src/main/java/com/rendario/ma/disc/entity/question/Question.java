/*
 * One question of a group as the DISC API sends it, with its form type, text and rank.
 * questionGroup starts as an empty group rather than null.
 */
package com.rendario.ma.disc.entity.question;

import com.rendario.ma.disc.entity.BaseEntity;

public class Question extends BaseEntity {
    private String formType;
    private String question;
    private Integer rank;
    private QuestionGroup questionGroup = new QuestionGroup();

    public String getFormType() {
        return formType;
    }

    public String getQuestion() {
        return question;
    }

    public Integer getRank() {
        return rank;
    }

    public QuestionGroup getQuestionGroup() {
        return questionGroup;
    }
}
