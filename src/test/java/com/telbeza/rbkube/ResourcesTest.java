/*
 * Checks that every resource name the app derives from a PuzzleType or CategoryType exists,
 * failing with the offending name when one is missing. For each puzzle type the entry's name and
 * description must not be the literal "<unknown>", and solved and scrambled drawables must exist;
 * each category needs three strings, a drawable and an id.
 */
package com.telbeza.rbkube;

import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.telbeza.rbkube.puzzle.CategoryType;
import com.telbeza.rbkube.puzzle.PuzzleType;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every name that the code builds for a puzzle type or a category resolves.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private static int id(String name, String type) {
        Context context = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 when no resource of that name and type exists, which the
        // assertion turns into a failure labelled with the name.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        assertNotEquals(name, 0, id);
        return id;
    }

    @Test
    public void everyTypeAndCategoryHasItsStringsAndImages() {
        for (PuzzleType type : PuzzleType.values()) {
            PuzzleEntry entry = PuzzleEntry.findByType(type);
            assertNotEquals(type.name(), "<unknown>", entry.getName());
            assertNotEquals(type.name(), "<unknown>", entry.getDescription());
            id("puzzle_" + type.lowerCaseName() + "_solved", "drawable");
            id("puzzle_" + type.lowerCaseName() + "_scrambled", "drawable");
        }
        for (CategoryType type : CategoryType.values()) {
            // String names use the constant as written, so OFFICIAL_WCA needs
            // name_category_OFFICIAL_WCA, text_category_OFFICIAL_WCA and
            // tags_category_OFFICIAL_WCA.
            id("name_category_" + type, "string");
            id("text_category_" + type, "string");
            id("tags_category_" + type, "string");
            // Drawable and id names are lower case, so OFFICIAL_WCA needs category_official_wca;
            // Locale.ENGLISH keeps the lowering independent of the device language, for example of
            // the Turkish dotless i.
            id("category_" + type.toString().toLowerCase(Locale.ENGLISH), "drawable");
            id("category_" + type.toString().toLowerCase(Locale.ENGLISH), "id");
        }
    }
}
