/*
 * Tests parts used by the screens on their own: the local category list adapter, the test fragment
 * pager adapter, copying one server question into an HAConstant, and JsonClass's handling of
 * assets. Each test builds only the host it needs (a bare Activity, a FragmentActivity holding a
 * ViewPager, or the application itself) and checks visible text, intents or copied fields.
 */
package com.quanevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevo.adapter.CustomListAdapter;
import com.quanevo.adapter.TestFragmentAdapter;
import com.quanevo.model.HACategory;
import com.quanevo.model.HAConstant;
import com.quanevo.model.Questions;
import com.quanevo.modellistener.ModelManagerListener;
import com.quanevo.modelmanager.ModelManager;
import com.quanevo.quanevo.R;
import com.quanevo.utils.JsonClass;
import com.quanevo.utils.RandomQuestions;

import com.android.volley.VolleyError;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComponentsTest extends AppTest {

    /**
     * Builds a local category with a question limit of 5 and the description "Sobre " plus its
     * name, which the adapter shows as the subtitle.
     */
    private static HACategory category(String id, String name, String color, boolean timer) {
        HACategory c = new HACategory();
        c.setCategoryId(id);
        c.setCategoryName(name);
        c.setCategoryColor(color);
        c.setCategoryDescription("Sobre " + name);
        c.setCategoryImagePath("ic_launcher.png");
        c.setCategoryQuestionLimit("5");
        c.setTimerRequired(timer);
        return c;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void customListAdapterShowsLocalRowsWithTheirScoresAndOpensTheGame() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter reads score and progress for each category from keys ending in the category
        // ID. Category 1 has score 40 and progress 60; category 2 has score 70 and progress 150.
        host.getSharedPreferences("score_offline", 0).edit()
                .putInt("Quiz_Categories_Offline1", 40).putInt("Quiz_Categories_Progress_Offline1", 60)
                .putInt("Quiz_Categories_Offline2", 70).putInt("Quiz_Categories_Progress_Offline2", 150).commit();
        CustomListAdapter adapter = new CustomListAdapter(host,
                Arrays.asList(category("1", "Historia", "#8E3B2F", true), category("2", "Ciencia", "#1565C0", false)));
        // A plain ListView serves as the parent that rows are inflated against.
        ListView parent = new ListView(host);

        View first = adapter.getView(0, null, parent);
        assertEquals("Historia", text(first, R.id.category_title));
        assertEquals("Sobre Historia", text(first, R.id.category_subtitle));
        // The row background is the category color parsed into a ColorDrawable.
        assertEquals(Color.parseColor("#8E3B2F"), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals("40", text(first, R.id.score_text));
        assertEquals("60%", text(first, R.id.complete_percent_text));
        View second = adapter.getView(1, null, parent);
        assertEquals("70", text(second, R.id.score_text));
        // Progress 150 is capped, so both the text and the bar show 100.
        assertEquals("100%", text(second, R.id.complete_percent_text));
        assertEquals(100, ((ProgressBar) second.findViewById(R.id.progress_bar)).getProgress());

        // Clicking the row itself, not a child view, opens the game for category 2 with its timer
        // off, and finishes the host.
        second.performClick();
        Intent game = shadowOf(host).getNextStartedActivity();
        assertEquals(HAGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("#1565C0", game.getStringExtra("colorcode"));
        assertEquals("Ciencia", game.getStringExtra("title"));
        assertEquals("5", game.getStringExtra("maxQuestion"));
        assertFalse(game.getBooleanExtra("timer", true));
        assertEquals("2", game.getStringExtra("categoryID"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void pagerShowsTheTestFragmentsWithTitlesAndIconsWrappingAndACountOfOneToTen() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        // setCount keeps only values from 1 to 10, so 0 and 11 leave the count at 6.
        TestFragmentAdapter adapter = new TestFragmentAdapter(host.getSupportFragmentManager());
        adapter.setCount(6);
        adapter.setCount(0);
        adapter.setCount(11);
        assertEquals(6, adapter.getCount());
        // Titles wrap around by position, so page 5 gives "Is" with the launcher icon.
        assertEquals("Is", adapter.getPageTitle(5));
        assertEquals(R.drawable.ic_launcher, adapter.getIconResId(5));

        pager.setAdapter(adapter);
        // Jumps to page 4 without smooth scrolling. With ViewPager's default offscreen limit of
        // one, pages 3, 4 and 5 get created.
        pager.setCurrentItem(4, false);
        // Advancing the looper lets the fragment transactions run, so the pages get their views.
        advance(100);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            while (!(page instanceof TextView)) {
                page = ((ViewGroup) page).getChildAt(0); // support-v4 wraps each fragment's view
            }
            shown.add(((TextView) page).getText().toString());
        }
        // Child order need not follow page order, so the texts are sorted before comparing.
        shown.sort(null);
        assertEquals(Arrays.asList("Is", "Test", "This"), shown);
    }

    @Test
    public void randomQuestionsCopiesOnlyTheQuestionAtTheGivenIndex() throws Exception {
        final List<Questions> questions = new ArrayList<>();
        // Questions for category 1 come from the quiz server, and a failed fetch fails the test.
        ModelManager.getQuestionsFromServer(app, "1", false, new ModelManagerListener() {
            @Override
            public void onSuccess(Object object) {
                // The response's string form is parsed as a JSON array of Questions.
                questions.addAll(new Gson().<List<Questions>>fromJson(object.toString(), new TypeToken<List<Questions>>() {}.getType()));
            }

            @Override
            public void onError(VolleyError error) {
                throw new AssertionError(error);
            }
        });
        idleUntil(() -> !questions.isEmpty());
        HAConstant constant = new HAConstant();
        // Index "1" copies the second question into the constant.
        RandomQuestions.loadfirstQuizcategory(constant, questions, "1");
        // None of these is exactly a valid index: a zero-padded number, a negative one, one past
        // the end, and a non-number. Each must leave the copied second question untouched.
        for (String other : new String[]{"01", "-1", String.valueOf(questions.size()), "x"}) {
            RandomQuestions.loadfirstQuizcategory(constant, questions, other);
        }
        Questions q = questions.get(1);
        // Each question field is paired with the constant getter it is copied into. media_url
        // fills both the picture-or-video field and the first media URL.
        assertEquals(Arrays.asList(q.getQuestion(), q.getAnswer(), q.getType(), q.getDuration(), q.getPoints(),
                        q.getNegative_points(), q.getMedia_url(), q.getCorrect_answer_explanation(), q.getWrong_answer_explanation(),
                        q.getOption1(), q.getOption2(), q.getOption3(), q.getOption4(), q.getMediatype(), q.getMedia_url(), q.getMedia_url2()),
                Arrays.asList(constant.getQuestion(), constant.getAnswer(), constant.getQuestionType(), constant.getDuration(),
                        constant.getPositivePoints(), constant.getNegativePoints(), constant.getPictureORVideo(), constant.getCorrectAnsExp(),
                        constant.getWrongAnsExp(), constant.getFirstOption(), constant.getSecondOption(), constant.getThirdOption(),
                        constant.getFouroption(), constant.getMediaType(), constant.getMedia_url_one(), constant.getMedia_url_two()));
    }

    @Test
    public void jsonClassLeavesTheQuestionAloneForAnAssetWithoutQuestionsOrAMissingOne() {
        // The application object is an HAConstant, and jsonFunction is given it to write into.
        HAConstant constant = (HAConstant) app;
        constant.setQuestion("antes");
        JsonClass json = new JsonClass();
        // jsonFunction returns the asset name it was given, in both cases.
        assertEquals("Quiz_Categories.json", json.jsonFunction("Quiz_Categories.json", "0", constant));
        assertEquals("Quiz_Category_1.json", json.jsonFunction("Quiz_Category_1.json", "0", constant));
        // The question set before the calls is still in place after both of them.
        assertEquals("antes", constant.getQuestion());
    }
}
