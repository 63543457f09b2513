/*
 * Gson-mapped choice inside GetNextQuestionModel's options list, holding a string under "$id", an
 * option id and the option text. Unlike Option, which reads the same two option keys, this class
 * is not a database table and its id is an Integer, so a missing key reads as null instead of 0.
 */
package com.norvoto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetNextQuestionOptionModel {

    @SerializedName("$id")
    @Expose
    private String $id;


    @SerializedName("multiple_choice_option_id")
    @Expose
    private Integer multipleChoiceOptionId;

    @SerializedName("option")
    @Expose
    private String option;

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public Integer getMultipleChoiceOptionId() {
        return multipleChoiceOptionId;
    }

    public void setMultipleChoiceOptionId(Integer multipleChoiceOptionId) {
        this.multipleChoiceOptionId = multipleChoiceOptionId;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

}
