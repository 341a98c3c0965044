/*
 * Application-wide shared state in two parts. The settings are field initialisers with getters
 * only; numberOfCategories is the one exception and also has a setter. The current-question fields
 * are filled through setters and read back by whichever screen needs them. As the application
 * object, the instance from getApplication() lasts for the whole process and every activity sees
 * the same values. A separately constructed instance has the same settings but its own, empty
 * question fields.
 */
package com.quanevo.model;

import android.app.Application;

/**
 * The application object. It holds the question being played and the app's settings; the
 * settings are field initialisers so that a plain new HAConstant() carries them too.
 */
public class HAConstant extends Application {

    // settings
    private int showAds = 1;
    /**
     * No setter exists, so this stays true for the whole process.
     */
    private boolean shuffelOptions = true;
    /**
     * Fixed at false the same way, with only a getter.
     */
    private boolean showAllCategories = false;
    private boolean inAppPurchaseEnabledForRemovingAds = true;
    private String interstitialAdId = "ca-app-pub-0000000000000000/0000000000";
    private String playStoreAppLink = "https://play.google.com/store/apps/details?id=com.quanevo.quanevo";
    private String moreCategoriesScreenTitle = "Más categorías";
    private String totalWinsLeaderBoardId = "LB_TOTAL_WINS";
    // categories listed in the asset Quiz_Categories.json
    private int numberOfCategories = 5;

    // colour of the category being played, "#RRGGBB"
    private String color = "#2D2D2D";
    /**
     * optionSize has both getter and setter; arraySize below can only be set.
     */
    private int optionSize;
    private int arraySize;

    // current question
    private String question;
    private String answer;
    private String questionType;
    /**
     * duration and the two point values are text, for example "10"; a reader has to parse them to
     * get numbers.
     */
    private String duration;
    private String positivePoints;
    private String negativePoints;
    private String pictureORVideo;
    private String correctAnsExp;
    private String wrongAnsExp;
    private String firstOption;
    private String secondOption;
    private String thirdOption;
    private String fouroption;
    private String mediaType;
    /**
     * Like every question field, these keep the previous question's values until overwritten, so a
     * question that has no media leaves the old URLs in place unless they are reset.
     */
    private String media_url_one;
    private String media_url_two;

    public int getShowAds() {
        return showAds;
    }

    public boolean getShuffelOptions() {
        return shuffelOptions;
    }

    public boolean getShowAllCategories() {
        return showAllCategories;
    }

    public boolean isInAppPurchaseEnabledForRemovingAds() {
        return inAppPurchaseEnabledForRemovingAds;
    }

    public String getInterstitialAdId() {
        return interstitialAdId;
    }

    public String getPlayStoreAppLink() {
        return playStoreAppLink;
    }

    public String getMoreCategoriesScreenTitle() {
        return moreCategoriesScreenTitle;
    }

    public String getTotalWinsLeaderBoardId() {
        return totalWinsLeaderBoardId;
    }

    public int getNumberOfCategories() {
        return numberOfCategories;
    }

    /**
     * The only setting that can change at runtime.
     */
    public void setNumberOfCategories(int numberOfCategories) {
        this.numberOfCategories = numberOfCategories;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getOptionSize() {
        return optionSize;
    }

    public void setOptionSize(int optionSize) {
        this.optionSize = optionSize;
    }

    public void setArraySize(int arraySize) {
        this.arraySize = arraySize;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPositivePoints() {
        return positivePoints;
    }

    public void setPositivePoints(String positivePoints) {
        this.positivePoints = positivePoints;
    }

    public String getNegativePoints() {
        return negativePoints;
    }

    public void setNegativePoints(String negativePoints) {
        this.negativePoints = negativePoints;
    }

    public String getPictureORVideo() {
        return pictureORVideo;
    }

    public void setPictureORVideo(String pictureORVideo) {
        this.pictureORVideo = pictureORVideo;
    }

    public String getCorrectAnsExp() {
        return correctAnsExp;
    }

    public void setCorrectAnsExp(String correctAnsExp) {
        this.correctAnsExp = correctAnsExp;
    }

    public String getWrongAnsExp() {
        return wrongAnsExp;
    }

    public void setWrongAnsExp(String wrongAnsExp) {
        this.wrongAnsExp = wrongAnsExp;
    }

    public String getFirstOption() {
        return firstOption;
    }

    public void setFirstOption(String firstOption) {
        this.firstOption = firstOption;
    }

    public String getSecondOption() {
        return secondOption;
    }

    public void setSecondOption(String secondOption) {
        this.secondOption = secondOption;
    }

    public String getThirdOption() {
        return thirdOption;
    }

    public void setThirdOption(String thirdOption) {
        this.thirdOption = thirdOption;
    }

    public String getFouroption() {
        return fouroption;
    }

    public void setFouroption(String fouroption) {
        this.fouroption = fouroption;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMedia_url_one() {
        return media_url_one;
    }

    public void setMedia_url_one(String media_url_one) {
        this.media_url_one = media_url_one;
    }

    public String getMedia_url_two() {
        return media_url_two;
    }

    public void setMedia_url_two(String media_url_two) {
        this.media_url_two = media_url_two;
    }
}
