/*
 * The answer list starts empty, so callers can add without a null check. For one entry (3, 7),
 * toString gives {"answers":[{"qaid":3,"ansid":7}]}.
 */
package com.cyvadex.tajsoft.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SurveyAnswers implements Serializable {


    @SerializedName("answers")
    public List<AnswerEntry> answers;

    public SurveyAnswers() {
        answers = new ArrayList<>();
    }

    public List<AnswerEntry> getAnswers() {
        return answers;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
