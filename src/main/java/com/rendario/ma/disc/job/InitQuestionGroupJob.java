/*
 * Fetches the group page, hands its content to QuestionGroupDbAdapter and returns the whole page,
 * so the RequestSuccess for process 1 carries the groups as saved. A failed fetch or save is
 * reported as RequestFailed(1).
 */
package com.rendario.ma.disc.job;

import com.fasterxml.jackson.core.type.TypeReference;
import com.rendario.ma.disc.DiscApplication;
import com.rendario.ma.disc.database.adapter.QuestionGroupDbAdapter;
import com.rendario.ma.disc.entity.node.PageEntity;
import com.rendario.ma.disc.entity.question.QuestionGroup;

/**
 * Downloads and saves the question groups (process 1).
 */
public class InitQuestionGroupJob extends DiscJob {

    public InitQuestionGroupJob() {
        super(1);
    }

    @Override
    protected Object request() throws Exception {
        PageEntity<QuestionGroup> groups = get("/question-groups", new TypeReference<PageEntity<QuestionGroup>>() {});
        new QuestionGroupDbAdapter(DiscApplication.getInstance()).saveQuestionGroups(groups.getContent());
        return groups;
    }
}
