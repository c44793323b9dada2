/*
 * Builds, once at class load, a fixed catalog of puzzle entries, one per registered puzzle type
 * together with its difficulty. Each registration looks up a display name and a description by
 * string key, creates the entry and stores it in two places: a list that keeps registration order
 * and a map keyed by type. Lookup by type and the full list are served straight from these two
 * static collections.
 */
package com.telbeza.rbkube;

import com.telbeza.rbkube.puzzle.PuzzleType;

import java.util.ArrayList;
import java.util.HashMap;

public final class PuzzleEntry extends ListItem {
    /**
     * Both collections must be declared before the static block below: static initializers run in
     * text order, so moving them after it would leave them null when register runs.
     */
    private static ArrayList<PuzzleEntry> entries = new ArrayList<PuzzleEntry>();
    private static HashMap<PuzzleType, PuzzleEntry> entriesByType = new HashMap<PuzzleType, PuzzleEntry>();

    public PuzzleType type;
    public PuzzleDifficulty difficulty;
    public Class targetClass;

    private PuzzleEntry(PuzzleType type, String name, String description, PuzzleDifficulty difficulty) {
        this.type = type;
        this.name = name;
        this.description = description;
        this.difficulty = difficulty;
        // Every entry built here starts with no target class.
        this.targetClass = null;
        // The image name is derived from the type, as puzzle_<lowerCaseName>_solved.png.
        this.imageName = "puzzle_" + type.lowerCaseName() + "_solved.png";
    }

    public static PuzzleEntry findByType(PuzzleType type) {
        // Returns null for a type that was never registered.
        return entriesByType.get(type);
    }

    public static ArrayList<PuzzleEntry> getAll() {
        // Returns the shared list itself, not a copy, in the order of the register calls below.
        return entries;
    }

    static {
        // The order of these calls is the order getAll returns.
        register(PuzzleType.RUBIK_CUBE_2, PuzzleDifficulty.EASY);
        register(PuzzleType.PYRAMINX, PuzzleDifficulty.EASY);
        register(PuzzleType.RUBIK_CUBE_3, PuzzleDifficulty.TRICKY);
        register(PuzzleType.SUPERCUBIX, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.RUBIK_CUBE_4, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.RUBIK_CUBE_5, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.MEGAMINX_6, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.MEGAMINX_12, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.CUBOKU, PuzzleDifficulty.HARD);
        register(PuzzleType.SUPER_SQUARE_1_2_LAYER, PuzzleDifficulty.TRICKY);
        register(PuzzleType.SUPER_SQUARE_1, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.PYRAMINX_CRYSTAL, PuzzleDifficulty.GRUELLING);
        register(PuzzleType.RUBIK_CUBE_6, PuzzleDifficulty.GRUELLING);
        register(PuzzleType.SKEWB_DODECAHEDRON, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.RUBIK_CUBE_7, PuzzleDifficulty.GRUELLING);
        register(PuzzleType.DODECAHEDRON_3X3, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.MIRROR_CUBE, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.BANDAGE_CUBE, PuzzleDifficulty.HARD);
        register(PuzzleType.SQUARE_2, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.MIRROR_CUBE_2, PuzzleDifficulty.EASY);
        register(PuzzleType.MIXUP_CUBE, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.LATCH_CUBE, PuzzleDifficulty.HARD);
        register(PuzzleType.DODECAHEDRON_2X2, PuzzleDifficulty.EASY);
        register(PuzzleType.MIXUP_CUBE_4x4, PuzzleDifficulty.HARD);
        register(PuzzleType.CUBOID_2x2x4, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.CUBOID_3x3x1, PuzzleDifficulty.EASY);
        register(PuzzleType.DINO_CUBE, PuzzleDifficulty.EASY);
        register(PuzzleType.CUBOID_3x3x2, PuzzleDifficulty.TRICKY);
        register(PuzzleType.CUBOID_3x3x5, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.VOID_TUTTMINX, PuzzleDifficulty.GRUELLING);
        register(PuzzleType.CUBOID_2x2x3, PuzzleDifficulty.EASY);
        register(PuzzleType.MASTER_PYRAMINX, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.PYRAMINX_DUO, PuzzleDifficulty.EASY);
        register(PuzzleType.PYRAMORPHIX, PuzzleDifficulty.EASY);
        register(PuzzleType.EDGES_ONLY_CUBE, PuzzleDifficulty.MEDIUM);
        register(PuzzleType.AXISCUBE, PuzzleDifficulty.GRUELLING);
        register(PuzzleType.RUBIK_CUBE_8, PuzzleDifficulty.GRUELLING);
        register(PuzzleType.CUBOID_1x2x3, PuzzleDifficulty.EASY);
        register(PuzzleType.RUBIK_CUBE_9, PuzzleDifficulty.GRUELLING);
        register(PuzzleType.TIMEMACHINE_2x2x2, PuzzleDifficulty.HARD);
    }

    private static void register(PuzzleType type, PuzzleDifficulty difficulty) {
        // Keys are built from the type's toString(), as name_<type> and tags_<type>; the tags text
        // becomes the entry's description.
        String name = resolveString("name_" + type.toString());
        String description = resolveString("tags_" + type.toString());
        PuzzleEntry entry = new PuzzleEntry(type, name, description, difficulty);
        entries.add(entry);
        // Registering a type twice would add two list entries, while the map would keep only the
        // later one.
        entriesByType.put(type, entry);
    }
}
