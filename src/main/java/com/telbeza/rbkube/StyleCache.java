/*
 * Caches colour styles per puzzle type, loading each type's list lazily from a serialized styles
 * asset on first request. Lists are kept in styleCache at the index of the type's ordinal.
 * getStyle fills a list the first time it finds it empty, and countStyles reports only what has
 * already been loaded.
 */
package com.telbeza.rbkube;

import android.content.Context;
import android.util.Log;

import com.telbeza.rbkube.puzzle.ColorStyle;
import com.telbeza.rbkube.puzzle.PuzzleType;
import com.telbeza.rbkube.puzzle.io.PuzzleColorStylesDataModel;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public final class StyleCache {
    private static int[] loadedCounts;
    private static ArrayList<ArrayList<ColorStyle>> styleCache;

    static {
        // One empty list per PuzzleType value, so any type's ordinal is a valid index.
        styleCache = new ArrayList<ArrayList<ColorStyle>>();
        loadedCounts = new int[PuzzleType.values().length];
        for (int i = 0; i < loadedCounts.length; i++) {
        	loadedCounts[i] = 0;
            ArrayList<ColorStyle> aList = new ArrayList<ColorStyle>();
            styleCache.add(aList);
        }
    }

    public static ColorStyle getStyle(Context applicationContext, PuzzleType type, int styleIndex) {

        ArrayList<ColorStyle> aList = styleCache.get(type.ordinal());
        // An empty list means not loaded yet; if loading fails the list stays empty and the next
        // call tries again.
        if (aList.isEmpty()) {
        	String resourceName = "puzzles/" + type.lowerCaseName() + "/styles.rbk";
            InputStream iStream = null;
            ObjectInputStream oStream = null;
            try {
                iStream = applicationContext.getAssets().open(resourceName);
                oStream = new ObjectInputStream(iStream);
                PuzzleColorStylesDataModel stylesModel = (PuzzleColorStylesDataModel) oStream.readObject();
                // One ColorStyle is built per entry of names, with j as its index in the model.
                for (int j = 0; j < stylesModel.names.length; j++) {
                    aList.add(new ColorStyle(stylesModel, j));
                }
            } catch (Exception ex) {
                Log.e("RBKube", "cannot open '" + resourceName + "': " + ex.getMessage());
            } finally {
                // Close both streams, ignoring close errors
                if (oStream != null) {
                    try {
                        oStream.close();
                    } catch (Exception ignored) {
                    }
                }
                if (iStream != null) {
                    try {
                        iStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // An index past the loaded styles falls back to style 0.
        if (styleIndex >= aList.size())
                    styleIndex = 0;
        return aList.get(styleIndex);
    }

    /**
     * Returns 0 for a type whose styles getStyle has not loaded yet.
     */
    public static short countStyles(PuzzleType type) {
        return (short) styleCache.get(type.ordinal()).size();
    }
}
