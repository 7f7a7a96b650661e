package com.rendario.ma.disc.entity.question;

import com.rendario.ma.disc.entity.BaseEntity;

/**
 * One statement of a question, with the DISC factor it scores when picked as most and as least.
 */
public class QuestionDetail extends BaseEntity {
    /**
     * Stored by ordinal: the order must not change.
     */
    public enum DISC { D, I, S, C }

    private String description;
    private Question question = new Question();
    private DISC most;
    private DISC least;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public DISC getMost() {
        return most;
    }

    public void setMost(DISC most) {
        this.most = most;
    }

    public DISC getLeast() {
        return least;
    }

    public void setLeast(DISC least) {
        this.least = least;
    }
}
