/*
 * Builds a fixed registry of puzzle categories, each a list item with a view resource id, display
 * texts and the puzzle types it shows. The static block registers them in a set order, which
 * becomes the order getAll returns and findById searches. The same puzzle may belong to several
 * categories, as RUBIK_CUBE_2 does. Texts are looked up when each category is registered, by keys
 * built from its category type.
 */
package com.telbeza.rbkube;

import com.telbeza.rbkube.puzzle.CategoryType;
import com.telbeza.rbkube.puzzle.PuzzleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class PuzzleCategory extends ListItem {
	/**
	 * View resource id (R.id) that findById matches against.
	 */
	int resourceId;
	String description2;
	List<PuzzleType> puzzles;
	private CategoryType type;
	/**
	 * Declared before the static block so both collections exist when register runs; declared
	 * below it, they would still be null at that point.
	 */
	private static ArrayList<PuzzleCategory> ALL_CATEGORIES = new ArrayList<PuzzleCategory>();
	private static HashMap<CategoryType, PuzzleCategory> CATEGORY_BY_TYPE = new HashMap<CategoryType, PuzzleCategory>(); 
	
	static {
		register(CategoryType.OFFICIAL_WCA, R.id.category_official_wca, new ArrayList<PuzzleType>(Arrays.asList(
				PuzzleType.RUBIK_CUBE_2,
				PuzzleType.PYRAMINX,
				PuzzleType.RUBIK_CUBE_3,
				PuzzleType.SUPERCUBIX,
				PuzzleType.RUBIK_CUBE_4,
				PuzzleType.RUBIK_CUBE_5,
				PuzzleType.MEGAMINX_12
				)));
		register(CategoryType.CUBES, R.id.category_cubes, new ArrayList<PuzzleType>(Arrays.asList(
				PuzzleType.RUBIK_CUBE_2,
				PuzzleType.RUBIK_CUBE_3,
				PuzzleType.RUBIK_CUBE_4,
				PuzzleType.RUBIK_CUBE_5,
				PuzzleType.RUBIK_CUBE_6,
				PuzzleType.RUBIK_CUBE_7,
				PuzzleType.RUBIK_CUBE_8,
				PuzzleType.RUBIK_CUBE_9
				)));
		register(CategoryType.SQUARE1, R.id.category_square1, new ArrayList<PuzzleType>(Arrays.asList(
				PuzzleType.SUPERCUBIX,
				PuzzleType.SUPER_SQUARE_1_2_LAYER,
				PuzzleType.SUPER_SQUARE_1,
				PuzzleType.SQUARE_2
				)));
		register(CategoryType.CUBOIDS, R.id.category_cuboids, new ArrayList<PuzzleType>(Arrays.asList(
				PuzzleType.CUBOID_3x3x1,
				PuzzleType.CUBOID_2x2x3,
				PuzzleType.CUBOID_2x2x4,
				PuzzleType.CUBOID_3x3x2,
				PuzzleType.CUBOID_3x3x5,
				PuzzleType.CUBOID_1x2x3
				)));
		register(CategoryType.PYRAMIDS, R.id.category_pyramids, new ArrayList<PuzzleType>(Arrays.asList(
				PuzzleType.PYRAMINX,
				PuzzleType.MASTER_PYRAMINX,
				PuzzleType.PYRAMINX_DUO,
				PuzzleType.PYRAMORPHIX
				)));
		register(CategoryType.DODECAHEDRONS, R.id.category_dodecahedrons, new ArrayList<PuzzleType>(Arrays.asList(
				PuzzleType.DODECAHEDRON_2X2,
				PuzzleType.SKEWB_DODECAHEDRON,
				PuzzleType.DODECAHEDRON_3X3,
				PuzzleType.MEGAMINX_6,
				PuzzleType.MEGAMINX_12,
				PuzzleType.PYRAMINX_CRYSTAL
				)));		
		register(CategoryType.SHAPEMOD, R.id.category_shapemod, new ArrayList<PuzzleType>(Arrays.asList(
				PuzzleType.DODECAHEDRON_2X2,
				PuzzleType.MIRROR_CUBE_2,
				PuzzleType.DODECAHEDRON_3X3,
				PuzzleType.MIRROR_CUBE,
				PuzzleType.SKEWB_DODECAHEDRON,
				PuzzleType.PYRAMORPHIX,
				PuzzleType.AXISCUBE
				)));		
		register(CategoryType.SPECIAL, R.id.category_special, new ArrayList<PuzzleType>(Arrays.asList(
				PuzzleType.DINO_CUBE,
				PuzzleType.MIXUP_CUBE,
				PuzzleType.CUBOKU,
				PuzzleType.BANDAGE_CUBE,
				PuzzleType.LATCH_CUBE,
				PuzzleType.MIXUP_CUBE_4x4,
				PuzzleType.VOID_TUTTMINX,
				PuzzleType.EDGES_ONLY_CUBE,
				PuzzleType.TIMEMACHINE_2x2x2
				)));
	}
	
	/**
	 * Derives imageName from the type: a type whose toString is CUBES gives category_cubes.png.
	 * Locale.ENGLISH keeps the lowercasing independent of the device locale, for example under
	 * Turkish dotless-i rules.
	 */
	private PuzzleCategory(CategoryType type, int resourceId, String name, String description2, String description, List<PuzzleType> puzzles) {
		this.type = type;
		this.resourceId = resourceId;
		this.name = name;
		this.description2 = description2;
		this.description = description;
		this.puzzles = puzzles;
		this.imageName = "category_" + type.toString().toLowerCase(Locale.ENGLISH) + ".png";
	}
	
	/**
	 * Linear scan in registration order; returns the first category with that resource id, or null
	 * when none matches.
	 */
	public static PuzzleCategory findById(int id) {
		for (PuzzleCategory c : ALL_CATEGORIES) {
			if (c.resourceId == id)
				return c;
		}
		return null;
	}
	
	/**
	 * Returns the registry list itself, so a caller that changes it changes what every later
	 * getAll and findById sees.
	 */
	public static ArrayList<PuzzleCategory> getAll() {
		return ALL_CATEGORIES;
	}
	
	/**
	 * Looks up three texts with keys name_category_X, text_category_X and tags_category_X, where X
	 * is type.toString(); the tags text becomes the inherited description, and the text entry
	 * becomes description2.
	 */
	private static void register(CategoryType type, int resourceId, List<PuzzleType> puzzles) {
		String name = resolveString("name_category_" + type.toString());
		String description2 = resolveString("text_category_" + type.toString());
		String description = resolveString("tags_category_" + type.toString());		
		PuzzleCategory p = new PuzzleCategory(type, resourceId, name, description2, description, puzzles);
		ALL_CATEGORIES.add(p);
		CATEGORY_BY_TYPE.put(type, p);
	}
}
