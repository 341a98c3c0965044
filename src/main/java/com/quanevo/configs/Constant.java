/*
 * Fixed server addresses that callers join with strings. The question URL ends in a slash, so a
 * category id such as "7" gives ".../id/7".
 */
package com.quanevo.configs;

/**
 * Addresses of the quiz server. The question URL ends where the category id is appended, and
 * LINK_THUMB is the base that server media paths such as "media/x.png" are appended to.
 */
public class Constant {

    public static final String LINK_URL_QUESTION = "https://quiz.example/json.php/quizquestions/AppID/YOUR_APP_ID/id/";

    public static final String LINK_URL_EXTRA = "https://quiz.example/json.php/quizextra/AppID/YOUR_APP_ID";

    public static final String LINK_THUMB = "https://quiz.example/";
}
