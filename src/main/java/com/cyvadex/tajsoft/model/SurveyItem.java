/*
 * One question and its options read from JSON. Gson builds it with the no-argument constructor, so
 * selected stays -1 when the JSON has no answer key. setSelected later records a choice.
 */
package com.cyvadex.tajsoft.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SurveyItem implements Serializable {

    @SerializedName("qid")
    int id;

    @SerializedName("question")
    String text;

    @SerializedName("answer")
    int selected = -1;

    @SerializedName("answers")
    public List<ChoiceItem> options;

    public int getSelected() {
        return selected;
    }

    public List<ChoiceItem> getOptions() {
        return options;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
