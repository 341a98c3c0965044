/*
 * Read-only holder for one question sent by the server. Gson sets the private fields by
 * reflection, so each field name, underscores included, has to equal its JSON key. Every value is
 * a string, numbers such as duration and points included, and is null when the key is missing.
 */
package com.quanevo.model;

/**
 * A question as the quiz server sends it (Gson model, JSON keys = field names).
 */
public class Questions {

    private String question;
    private String answer;
    private String type;
    private String duration;
    /**
     * Points arrive as text such as "10"; parsing them is left to whoever reads them.
     */
    private String points;
    private String negative_points;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String media_url;
    private String media_url2;
    /**
     * Spelled without an underscore, unlike media_url; the name must match the server's key as
     * written.
     */
    private String mediatype;
    private String correct_answer_explanation;
    private String wrong_answer_explanation;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getType() {
        return type;
    }

    public String getDuration() {
        return duration;
    }

    public String getPoints() {
        return points;
    }

    public String getNegative_points() {
        return negative_points;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getMedia_url() {
        return media_url;
    }

    public String getMedia_url2() {
        return media_url2;
    }

    public String getMediatype() {
        return mediatype;
    }

    public String getCorrect_answer_explanation() {
        return correct_answer_explanation;
    }

    public String getWrong_answer_explanation() {
        return wrong_answer_explanation;
    }
}
