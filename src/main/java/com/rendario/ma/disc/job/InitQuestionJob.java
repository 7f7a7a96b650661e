/*
 * Maps the local group id to the server's through QuestionGroupDbAdapter, fetches that group's
 * questions and saves them under the local groupId, returning the page as the success content. The
 * lookup reads the local table, so InitQuestionGroupJob has to store the group first.
 */
package com.rendario.ma.disc.job;

import com.fasterxml.jackson.core.type.TypeReference;
import com.rendario.ma.disc.DiscApplication;
import com.rendario.ma.disc.database.adapter.QuestionDbAdapter;
import com.rendario.ma.disc.database.adapter.QuestionGroupDbAdapter;
import com.rendario.ma.disc.entity.node.PageEntity;
import com.rendario.ma.disc.entity.question.Question;

/**
 * Downloads and saves the questions of the group with the local id groupId (process 2).
 */
public class InitQuestionJob extends DiscJob {
    private final String groupId;

    public InitQuestionJob(String groupId) {
        super(2);
        this.groupId = groupId;
    }

    @Override
    protected Object request() throws Exception {
        String groupRefId = new QuestionGroupDbAdapter(DiscApplication.getInstance()).findRefIdById(groupId);
        PageEntity<Question> questions = get("/question-groups/" + groupRefId + "/questions",
                new TypeReference<PageEntity<Question>>() {});
        new QuestionDbAdapter(DiscApplication.getInstance()).saveQuestions(questions.getContent(), groupId);
        return questions;
    }
}
