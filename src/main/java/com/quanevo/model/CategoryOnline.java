/*
 * Read-only holder for one category sent by the server. Gson fills the private fields by
 * reflection, so each field name must equal its JSON key exactly. If a field is renamed, that
 * value silently stays null.
 */
package com.quanevo.model;

/**
 * A category as the quiz server lists it (Gson model, JSON keys = field names). catColor is hex
 * without '#', catThum a path under Constant.LINK_THUMB, productID "" for a free category.
 */
public class CategoryOnline {

    private String catID;
    private String catName;
    private String catColor;
    private String catDescr;
    private String catThum;
    private String qlimitID;
    private String totalpoints;
    private String LBID;
    private String productID;
    /**
     * HAHomeActivity groups categories by this value to build its year buttons, and stores the
     * chosen one under "is_year".
     */
    private String is_year;
    private String puntosnecesarios;

    public String getCatID() {
        return catID;
    }

    public String getCatName() {
        return catName;
    }

    public String getCatColor() {
        return catColor;
    }

    public String getCatDescr() {
        return catDescr;
    }

    public String getCatThum() {
        return catThum;
    }

    public String getQlimitID() {
        return qlimitID;
    }

    public String getTotalpoints() {
        return totalpoints;
    }

    public String getLBID() {
        return LBID;
    }

    public String getProductID() {
        return productID;
    }

    public String getIs_year() {
        return is_year;
    }

    public String getPuntosnecesarios() {
        return puntosnecesarios;
    }
}
