/*
 * Checks that HttpGet builds its request URL from a params map and that requests with and without
 * params are both answered with the categories JSON. It then checks that a question request for an
 * unknown category reaches the ModelManagerListener exactly once, as a VolleyError.
 */
package com.quanevo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.quanevo.AppTest;
import com.quanevo.modellistener.ModelManagerListener;
import com.quanevo.modelmanager.ModelManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpGetTest extends AppTest {

    private static final String CATEGORIES = "https://quiz.example/json.php/quizcategories/AppID/YOUR_APP_ID";

    @Test
    public void appendsTheParamsToTheQueryStringAndEmptiesTheMap() throws Exception {
        final List<Object> answers = new ArrayList<>();
        // LinkedHashMap keeps insertion order, which fixes the expected query string
        // "?is_year=2023&q=a%20b"; the space is encoded as %20, not +.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("is_year", "2023");
        params.put("q", "a b");
        HttpGet withParams = new HttpGet(app, CATEGORIES, params, false, answers::add, e -> answers.add(e));
        assertEquals(CATEGORIES + "?is_year=2023&q=a%20b", withParams.request.getUrl());
        // HttpGet empties the caller's map after reading it, so a map cannot be reused for a
        // second request.
        assertTrue(params.isEmpty());

        HttpGet withoutParams = new HttpGet(app, CATEGORIES, null, false, answers::add, e -> answers.add(e));
        assertEquals(CATEGORIES, withoutParams.request.getUrl());

        // Both listeners add to the same list, so an error would also count; the loop then
        // requires every answer to be a String and prints the actual object when one is not.
        idleUntil(() -> answers.size() == 2);
        for (Object answer : answers) {
            assertTrue(String.valueOf(answer), answer instanceof String && ((String) answer).contains("\"catName\": \"Cine\""));
        }
    }

    @Test
    public void aRequestTheServerAnswersWith404ReachesTheListenerAsAnError() throws Exception {
        final List<Object> answers = new ArrayList<>();
        ModelManager.getQuestionsFromServer(app, "999", false, new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                answers.add(object);
            }

            @Override
            public void onError(VolleyError error) {
                answers.add(error);
            }
        });
        idleUntil(() -> !answers.isEmpty());
        // Waiting a further second after the first answer lets a second delivery, such as a
        // retry's, arrive, so the size check catches a listener called twice.
        advance(1000);
        assertEquals(1, answers.size());
        assertTrue(String.valueOf(answers.get(0)), answers.get(0) instanceof VolleyError);
    }
}
