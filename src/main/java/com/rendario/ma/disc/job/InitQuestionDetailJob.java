/*
 * Turns both local ids into server ids through the adapters, fetches the detail page for that
 * pair, stores its content under the question and returns the page as the success content. The
 * lookups read local tables, so the group and question are stored first by jobs 1 and 2.
 */
package com.rendario.ma.disc.job;

import com.fasterxml.jackson.core.type.TypeReference;
import com.rendario.ma.disc.DiscApplication;
import com.rendario.ma.disc.database.adapter.QuestionDbAdapter;
import com.rendario.ma.disc.database.adapter.QuestionDetailDbAdapter;
import com.rendario.ma.disc.database.adapter.QuestionGroupDbAdapter;
import com.rendario.ma.disc.entity.node.PageEntity;
import com.rendario.ma.disc.entity.question.QuestionDetail;

/**
 * Downloads and saves the statements of one question, both given by local id (process 3).
 */
public class InitQuestionDetailJob extends DiscJob {
    private final String questionId;
    private final String groupId;

    public InitQuestionDetailJob(String questionId, String groupId) {
        super(3);
        this.questionId = questionId;
        this.groupId = groupId;
    }

    @Override
    protected Object request() throws Exception {
        String groupRefId = new QuestionGroupDbAdapter(DiscApplication.getInstance()).findRefIdById(groupId);
        String questionRefId = new QuestionDbAdapter(DiscApplication.getInstance()).findRefIdById(questionId);
        PageEntity<QuestionDetail> details = get("/question-groups/" + groupRefId + "/questions/" + questionRefId
                + "/details", new TypeReference<PageEntity<QuestionDetail>>() {});
        // Integer.valueOf runs after the download but before the save. A questionId that is not an
        // integer therefore throws NumberFormatException, nothing is saved, and DiscJob reports
        // failure 3.
        new QuestionDetailDbAdapter(DiscApplication.getInstance())
                .saveQuestionDetails(details.getContent(), Integer.valueOf(questionId));
        return details;
    }
}
