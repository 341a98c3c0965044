/*
 * Groups request parameter key names as private string constants; because they are private, only
 * code inside this final class can read them.
 */
package com.quanevo.modelmanager;

public final class ParameterFactory {

    private static final String PARAM_LAT_LONG = "ll";

    private static final String PARAM_RADIUS = "radius";

    private static final String PARAM_OPEN = "isOpen";

    private static final String PARAM_RATE = "minimumRate";

    private static final String PARAM_SORT_BY = "sortBy";

    private static final String PARAM_SORT_BY_PRICE = "sortByPrice";

    private static final String PARAM_SEARCH = "search";

    private static final String PARAM_RESULT_COUNT = "resultCount";

    private static final String PARAM_CATEGORY_ID = "categoryId";

    private static final String PARAM_TYPE = "type";

    private static final String PARAM_TIME = "time";

    private static final String PARAM_CLIENT_KEY = "client_key";


}
