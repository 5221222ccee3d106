/*
 * Pairs a question ID with a chosen answer ID, which Gson writes as qaid and ansid. The
 * no-argument constructor sets both to -1, and the two-argument one takes the question first.
 */
package com.cyvadex.tajsoft.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerEntry implements Serializable {

    @SerializedName("qaid")
    public int questionId;

    @SerializedName("ansid")
    public int answerId;

    public AnswerEntry() {
        answerId = -1;
        questionId = -1;
    }

    public AnswerEntry(int questionId, int answerId) {
        this.answerId = answerId;
        this.questionId = questionId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
