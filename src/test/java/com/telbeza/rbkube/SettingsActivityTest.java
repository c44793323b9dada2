/*
 * Drives SettingsActivity in two modes: opened from the launcher menu, where it edits global
 * values, and opened with a "puzzleType" ordinal, where it shows per-puzzle controls. Helpers find
 * the GamePreferencesFragment in the container, scroll a preference's row into view and click it,
 * and pick an entry in the list dialog a tap opens, idling the main looper after each step.
 * Results are checked through PreferencesStore and by reading the SharedPreferences files
 * directly: the package's default file for global values and a file named after the puzzle type
 * for local ones. Tests also cover the background colour picker and the two-step reset.
 */
package com.telbeza.rbkube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbeza.rbkube.puzzle.PuzzleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen in its global mode (from the launcher) and its per-puzzle mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences file(String name) {
        // Opens the named SharedPreferences file so tests can seed or inspect what the settings
        // screen writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SettingsActivity open(Intent intent) {
        // setup runs the activity through create, start and resume, and the idle lets the fragment
        // attach before any preference lookup.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static SettingsActivity openForPuzzle(PuzzleType type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("puzzleType", type.ordinal()));
    }

    private static GamePreferencesFragment fragment(SettingsActivity activity) {
        // The preference fragment lives in fragment_container; every lookup and tap goes through
        // it.
        return (GamePreferencesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    private static Preference preference(SettingsActivity activity, String key) {
        return fragment(activity).findPreference(key);
    }

    /** Taps the row of the preference with this key, as a user would. */
    private static void tap(SettingsActivity activity, String key) {
        RecyclerView list = fragment(activity).getListView();
        // The preference list's adapter maps a preference to its row position, which a row's click
        // needs, since rows are not looked up by key.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(preference(activity, key));
        list.scrollToPosition(position);
        idle();
        // The row must be laid out before its view holder exists, hence the scroll and idle first.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Taps a list preference and picks one of its entries in the dialog that opens. */
    private static void choose(SettingsActivity activity, String key, int entry) {
        tap(activity, key);
        // A list preference opens an AlertDialog; the entry index picks the option, and its stored
        // value is the same index in the preference's values array.
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(entries).performItemClick(entry);
        idle();
    }

    private static String[] values(int arrayId) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(arrayId);
    }

    @Test
    public void globalSettingsFromTheLauncherAreReadByPreferencesStore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens settings the way the launcher does, then launches the exact intent the menu item
        // recorded.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity activity = open(shadowOf(main).getNextStartedActivity());

        ActionBar bar = activity.getSupportActionBar();
        assertEquals(activity.getString(R.string.settings), bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // In global mode the per-puzzle switch and its heading are hidden, while device-wide
        // options stay visible.
        assertFalse(preference(activity, "globalPreferences").isVisible());
        assertFalse(preference(activity, "localPreferencesEnabled").isVisible());
        assertTrue(preference(activity, "screenRotation").isVisible());
        assertTrue(preference(activity, "fullScreen").isVisible());
        assertTrue(preference(activity, "sound").isVisible());

        tap(activity, "sound");
        // Sound starts on, so a single tap turns it off.
        assertFalse(PreferencesStore.isSoundOn());
        tap(activity, "flip");
        // With no local settings enabled, a global change applies to any puzzle; PYRAMINX stands
        // for all of them.
        assertFalse(PreferencesStore.isFlipped(PuzzleType.PYRAMINX));
        choose(activity, "screenRotation", 1);
        // Entry 1 of the rotation list stores the sensor-portrait orientation constant.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, PreferencesStore.getScreenRotation());
        choose(activity, "moveSpeed", 0);
        // The stored speed is the string at that index of move_speed_values, parsed as a long.
        assertEquals(Long.parseLong(values(R.array.move_speed_values)[0]),
                PreferencesStore.getMoveSpeed(PuzzleType.PYRAMINX));
    }

    @Test
    public void backgroundColourIsPickedOnlyForThePlainBackground() {
        SettingsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        Preference colour = preference(activity, "backgroundColor");
        assertTrue(colour.isEnabled());

        // Entry 1 of the background list is not the plain background, so the colour row is
        // disabled until entry 0 is picked again.
        choose(activity, "background", 1);
        assertEquals(values(R.array.background_values)[1], PreferencesStore.getBackground(PuzzleType.PYRAMINX));
        assertFalse(colour.isEnabled());
        choose(activity, "background", 0);
        assertTrue(colour.isEnabled());

        // The picker opens on the stored colour; dragging on its hue bar and OK store a new one.
        int defColor = ContextCompat.getColor(activity, R.color.background);
        tap(activity, "backgroundColor");
        Dialog picker = ShadowDialog.getLatestDialog();
        // The colour picker is a platform AlertDialog, not the support one used by list
        // preferences.
        assertTrue(picker instanceof android.app.AlertDialog && picker.isShowing());
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        long now = SystemClock.uptimeMillis();
        // A press and release at x = 1 and half the hue bar's height selects a hue there, which
        // must differ from the default colour.
        hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f, 0));
        hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, hue.getHeight() / 2f, 0));
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The picked colour is stored as an int under "backgroundColor" in the package's default
        // preferences file, the same value PreferencesStore returns.
        int picked = file(activity.getPackageName() + "_preferences").getInt("backgroundColor", defColor);
        assertNotEquals(defColor, picked);
        assertEquals(picked, PreferencesStore.getBackgroundColor(PuzzleType.PYRAMINX));
    }

    @Test
    public void perPuzzleSettingsApplyWhileTheirSwitchIsOn() {
        PuzzleType type = PuzzleType.RUBIK_CUBE_4;
        SettingsActivity activity = openForPuzzle(type);

        // In puzzle mode the title joins the settings__ prefix with the puzzle's display name.
        assertEquals(activity.getString(R.string.settings__) + PuzzleEntry.findByType(type).getName(),
                activity.getSupportActionBar().getTitle().toString());
        assertTrue(preference(activity, "globalPreferences").isVisible());
        assertTrue(preference(activity, "localPreferencesEnabled").isVisible());
        assertFalse(preference(activity, "screenRotation").isVisible());
        assertFalse(preference(activity, "fullScreen").isVisible());
        assertFalse(preference(activity, "sound").isVisible());

        // Local values count only after the switch is on, so it is tapped before the changes; they
        // land in the file named after the type.
        tap(activity, "localPreferencesEnabled");
        tap(activity, "flip");
        choose(activity, "moveSpeed", 0);
        assertTrue(file(type.name()).getBoolean("localPreferencesEnabled", false));
        long speed = Long.parseLong(values(R.array.move_speed_values)[0]);
        assertEquals(speed, PreferencesStore.getMoveSpeed(type));
        assertFalse(PreferencesStore.isFlipped(type));
        // Other puzzles keep the global values.
        assertEquals(80, PreferencesStore.getMoveSpeed(PuzzleType.RUBIK_CUBE_3));
        assertTrue(PreferencesStore.isFlipped(PuzzleType.RUBIK_CUBE_3));

        // Switching local settings off keeps them stored but makes the puzzle read the global
        // values again.
        tap(activity, "localPreferencesEnabled");
        assertEquals(80, PreferencesStore.getMoveSpeed(type));
        assertTrue(PreferencesStore.isFlipped(type));
    }

    @Test
    public void resetAsksFirstThenRemovesTheListedKeysAndRestarts() {
        PuzzleType type = PuzzleType.RUBIK_CUBE_4;
        // Seeds local settings plus a starred flag, so the reset can be seen to remove only its
        // own keys.
        file(type.name()).edit().putBoolean("localPreferencesEnabled", true).putString("moveSpeed", "40")
                .putBoolean("flip", false).putBoolean("starred", true).commit();
        SettingsActivity activity = openForPuzzle(type);

        tap(activity, "resetPreferences");
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.preferences_revert_warning),
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        // Declining leaves every value in place and keeps the screen open.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(40, PreferencesStore.getMoveSpeed(type));
        assertFalse(activity.isFinishing());

        tap(activity, "resetPreferences");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        SharedPreferences values = file(type.name());
        assertFalse(values.contains("localPreferencesEnabled"));
        assertFalse(values.contains("moveSpeed"));
        assertFalse(values.contains("flip"));
        // The star survives the reset; only the settings keys are removed, so the speed falls back
        // to the global 80.
        assertTrue(PreferencesStore.isStarred(type));
        assertEquals(80, PreferencesStore.getMoveSpeed(type));

        // After a reset the activity finishes and starts itself again for the same puzzle, so the
        // screen shows the restored values.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(type.ordinal(), restart.getIntExtra("puzzleType", -1));
    }
}
