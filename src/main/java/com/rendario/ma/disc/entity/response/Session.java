/*
 * user, mentor and questionGroup start as empty objects so their ids can be set in place, while
 * startTime and endTime stay null until set. questionGroup has no setter, so it changes only
 * through the object its getter returns.
 */
package com.rendario.ma.disc.entity.response;

import com.rendario.ma.disc.entity.BaseEntity;
import com.rendario.ma.disc.entity.question.QuestionGroup;
import com.rendario.ma.disc.entity.user.User;

import java.util.Date;

/**
 * One sitting of the test: the participant, the mentor who gave it and when it started and ended.
 */
public class Session extends BaseEntity {
    /**
     * The participant, whose telephone User keeps in password; mentor is the signed-in user who
     * ran the sitting.
     */
    private User user = new User();
    private User mentor = new User();
    private QuestionGroup questionGroup = new QuestionGroup();
    private Date startTime;
    private Date endTime;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getMentor() {
        return mentor;
    }

    public void setMentor(User mentor) {
        this.mentor = mentor;
    }

    public QuestionGroup getQuestionGroup() {
        return questionGroup;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
