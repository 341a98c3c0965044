/*
 * Plain getter/setter holder for a category used by the app's screens. Every field stays null
 * until set, except timerRequired, which stays false. The colour format differs from
 * CategoryOnline, which stores hex without '#'. When copying, the '#' has to be added, so "FF0000"
 * becomes "#FF0000".
 */
package com.quanevo.model;

/**
 * A category row: read from the asset Quiz_Categories.json or copied from a CategoryOnline.
 * categoryColor includes the '#'.
 */
public class HACategory {

    private String categoryId;
    private String categoryName;
    private String categoryColor;
    private String categoryDescription;
    private String categoryImagePath;
    private String categoryQuestionLimit;
    private String leaderBoardId;
    /**
     * The only non-text field; false when it was never set.
     */
    private boolean timerRequired;
    private String productIdentifier;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public String getCategoryImagePath() {
        return categoryImagePath;
    }

    public void setCategoryImagePath(String categoryImagePath) {
        this.categoryImagePath = categoryImagePath;
    }

    public String getCategoryQuestionLimit() {
        return categoryQuestionLimit;
    }

    public void setCategoryQuestionLimit(String categoryQuestionLimit) {
        this.categoryQuestionLimit = categoryQuestionLimit;
    }

    public String getLeaderBoardId() {
        return leaderBoardId;
    }

    public void setLeaderBoardId(String leaderBoardId) {
        this.leaderBoardId = leaderBoardId;
    }

    public boolean getTimerRequired() {
        return timerRequired;
    }

    public void setTimerRequired(boolean timerRequired) {
        this.timerRequired = timerRequired;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }
}
