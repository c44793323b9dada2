package com.telbeza.rbkube;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import com.telbeza.rbkube.puzzle.PuzzleType;
import com.thebluealliance.spectrum.SpectrumPreferenceCompat;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Must be attached to a SettingsActivity, because its fields are read through a cast of
 * getActivity().
 */
public final class GamePreferencesFragment extends PreferenceFragmentCompat {
    protected ListPreference backgroundPreference;
    protected SpectrumPreferenceCompat backgroundColorPreference;
    protected PreferenceScreen resetPreference;
    protected SharedPreferences preferences;

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        boolean globalSettings = ((SettingsActivity) getActivity()).globalSettings;
        PuzzleType puzzleType = ((SettingsActivity) getActivity()).puzzleType;

        if (!globalSettings) {
            // In per-puzzle mode the preferences go to the file named after the enum, set before
            // any preference is read below.
            getPreferenceManager().setSharedPreferencesName(puzzleType.name());
        }

        addPreferencesFromResource(R.xml.game_preferences);

        // This store is the one used for the colour reads and the reset below.
        preferences = getPreferenceManager().getSharedPreferences();

        backgroundPreference = (ListPreference) findPreference("background");
        backgroundColorPreference = (SpectrumPreferenceCompat) findPreference("backgroundColor");

        // The colour preference is enabled only when the chosen background is at index 0 of the
        // list. Returning true accepts the change.
        Preference.OnPreferenceChangeListener backgroundChanged = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String backgroundKey = newValue.toString();
                int idx = backgroundPreference.findIndexOfValue(backgroundKey);
                backgroundColorPreference.setEnabled(idx == 0);

                return true;
            }
        };

        backgroundPreference.setOnPreferenceChangeListener(backgroundChanged);
        // Apply the current background value at once
        backgroundChanged.onPreferenceChange(backgroundPreference, backgroundPreference.getValue());

        resetPreference = (PreferenceScreen) findPreference("resetPreferences");
        // Only the keys listed in this handler are removed; other keys keep their values. The
        // activity then restarts from its own intent so the screen is rebuilt. Returning false
        // leaves the click to this handler.
        Preference.OnPreferenceClickListener resetClicked = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setMessage(R.string.preferences_revert_warning);
                AlertDialog.Builder confirmAlert = alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.remove("localPreferencesEnabled");
                        editor.remove("moveSpeed");
                        editor.remove("flip");
                        editor.remove("sound");
                        editor.remove("fullScreen");
                        editor.remove("screenRotation");
                        editor.remove("background");
                        editor.remove("backgroundColor");
                        editor.apply();

                        Intent intent = getActivity().getIntent();
                        // The transition is suppressed both before and after finish, together with
                        // FLAG_ACTIVITY_NO_ANIMATION, so the restart shows no animation.
                        getActivity().overridePendingTransition(0, 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        getActivity().finish();
                        getActivity().overridePendingTransition(0, 0);

                        startActivity(intent);
                    }
                });
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };
                confirmAlert.setNegativeButton(R.string.no, cancelListener);
                alert.create().show();

                return false;
            }
        };

        resetPreference.setOnPreferenceClickListener(resetClicked);

        int defColor = ContextCompat.getColor(getActivity(), R.color.background);
        // A missing colour reads as defColor, so both a missing value and one equal to the default
        // lead to setColor(defColor).
        if (preferences.getInt(backgroundColorPreference.getKey(), defColor) == defColor) {
            backgroundColorPreference.setColor(defColor);
        }

        // In global mode globalPreferences and localPreferencesEnabled are hidden, and the checkbox
        // is first checked.
        if (globalSettings) {
            findPreference("globalPreferences").setVisible(false);

            CheckBoxPreference localPreferencesEnabled = (CheckBoxPreference) findPreference("localPreferencesEnabled");
            localPreferencesEnabled.setChecked(true);
            localPreferencesEnabled.setVisible(false);
        } else {
            // screenRotation, fullScreen and sound are hidden here; PreferencesStore reads these
            // three with no puzzle type.
            findPreference("screenRotation").setVisible(false);
            findPreference("fullScreen").setVisible(false);
            findPreference("sound").setVisible(false);
        }
    }

    @Override
    public final void onDisplayPreferenceDialog(final Preference preference) {
        // Colour preferences open the yuku.ambilwarna picker, seeded with the stored colour or 0
        // if none is stored. The picked colour goes to setColor(...), and all other preferences go
        // to the default handling.
        if (preference instanceof SpectrumPreferenceCompat) {
            int color = preferences.getInt(preference.getKey(), 0);
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(getContext(), color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    SpectrumPreferenceCompat colorPreference = (SpectrumPreferenceCompat) preference;
                    colorPreference.setColor(color);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                }
            });
            dialog.show();
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
