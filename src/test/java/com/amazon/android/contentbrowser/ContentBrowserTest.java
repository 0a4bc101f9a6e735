/*
 * Robolectric tests of the content catalogue, run under the app's own application class. The first
 * loads the modules, then checks category and extra-category counts, a search that reports one hit
 * followed by a single finishing call with a null item, and lookups by game key, including a miss
 * that returns null. The second checks that the content translator drops an item with an empty
 * title and that setMemberVariable accepts only a JSON list string for mTags.
 */
package com.amazon.android.contentbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.android.model.content.Content;
import com.amazon.android.model.translators.ContentTranslator;
import com.amazon.android.recipe.Recipe;
import com.amazon.android.tv.tenfoot.base.TenFootApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentBrowserTest {

    @Test
    public void feedFillsCategoriesSearchAndGameKeys() throws Exception {
        // Fails at once if Robolectric did not create TenFootApp as the application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TenFootApp);
        ContentBrowser browser = ContentBrowser.getInstance(RuntimeEnvironment.getApplication());
        // Called before any lookup, so every assertion below reads the catalogue as this call
        // leaves it.
        browser.onAllModulesLoaded();

        List<Content> sonic = browser.getContentsByCategory("SONIC GAMES");
        assertEquals(3, sonic.size());
        assertTrue(sonic.get(0).IsSonicTitles());
        assertEquals(23, browser.getContentsByCategory("SEGA CLASSICS").size());

        List<Content> puzzles = browser.getContentByExtraCategory("PUZZLE");
        assertEquals(2, puzzles.size());
        for (Content content : puzzles) {
            assertTrue(content.getExtraCategories().contains("PUZZLE"));
        }

        final List<Object> found = new ArrayList<>();
        // A one-element array lets the callback change it; asserting it is still false on each
        // call fails the test on any call after the finishing one.
        final boolean[] finished = {false};
        browser.search("ROBOTNIK", (item, isFinished) -> {
            assertFalse(finished[0]);
            if (isFinished) {
                assertNull(item);
                finished[0] = true;
            } else {
                found.add(item);
            }
        });
        // Checked right after search returns, so the search must deliver every result and its
        // finishing call before returning.
        assertTrue(finished[0]);
        assertEquals(1, found.size());
        assertEquals("dr_robotniks", ((Content) found.get(0)).getGameKey());

        Content columns = browser.getContentLoader().getRootContentContainer().findContentByGameKey("columns");
        assertEquals("Columns", columns.getTitle());
        assertNull(browser.getContentLoader().getRootContentContainer().findContentByGameKey("no_such_game"));
    }

    @Test
    public void translatorRejectsItemsWithoutTitleOrBadTags() throws Exception {
        Recipe recipe = Recipe.newInstance(RuntimeEnvironment.getApplication(), ContentLoader.RECIPE_ASSET);
        ContentTranslator translator = new ContentTranslator();
        // The same item is mapped twice: with an empty title it maps to null, and after only the
        // title is set it maps to a Content.
        JSONObject item = new JSONObject("{\"id\":\"9\",\"title\":\"\",\"description\":\"d\",\"image\":\"card_columns\",\"gamekey\":\"k\"}");
        assertNull(translator.mapToModel(item, recipe));
        item.put("title", "Title");
        assertEquals("Title", translator.mapToModel(item, recipe).getTitle());

        Content content = new Content();
        // A string that is not a JSON list is refused with false; "[\"a\",\"b\"]" is accepted and
        // yields two tags.
        assertFalse(translator.setMemberVariable(content, "mTags", "not a list"));
        assertTrue(translator.setMemberVariable(content, "mTags", "[\"a\",\"b\"]"));
        assertEquals(2, content.getTags().size());
    }
}
