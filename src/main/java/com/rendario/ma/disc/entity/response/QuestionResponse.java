/*
 * Every reference starts as an empty object rather than null, so ids can be set in place.
 * SyncSessionJob does this when it writes the server's session id into getSession() before
 * posting.
 */
package com.rendario.ma.disc.entity.response;

import com.rendario.ma.disc.entity.BaseEntity;
import com.rendario.ma.disc.entity.question.Question;
import com.rendario.ma.disc.entity.question.QuestionDetail;

/**
 * The answer to one question of a session: the statements picked as most and least, and their
 * factors.
 */
public class QuestionResponse extends BaseEntity {
    private Session session = new Session();
    private Question question = new Question();
    private QuestionDetail qMost = new QuestionDetail();
    private QuestionDetail qLeast = new QuestionDetail();
    /**
     * most and least repeat the factors of qMost and qLeast as their own fields, and nothing here
     * keeps them in step.
     */
    private QuestionDetail.DISC most;
    private QuestionDetail.DISC least;

    public Session getSession() {
        return session;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public QuestionDetail getQMost() {
        return qMost;
    }

    public void setQMost(QuestionDetail qMost) {
        this.qMost = qMost;
    }

    public QuestionDetail getQLeast() {
        return qLeast;
    }

    public void setQLeast(QuestionDetail qLeast) {
        this.qLeast = qLeast;
    }

    public QuestionDetail.DISC getMost() {
        return most;
    }

    public void setMost(QuestionDetail.DISC most) {
        this.most = most;
    }

    public QuestionDetail.DISC getLeast() {
        return least;
    }

    public void setLeast(QuestionDetail.DISC least) {
        this.least = least;
    }
}
