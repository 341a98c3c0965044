/*
 * Holds one private constant, the key name "data".
 */
package com.quanevo.modelmanager;

public class ParserUtility {

    private static final String KEY_DATA = "data";

}
