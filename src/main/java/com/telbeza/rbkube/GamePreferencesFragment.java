package com.telbeza.rbkube;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;

import com.telbeza.rbkube.puzzle.PuzzleType;
import com.thebluealliance.spectrum.SpectrumPreferenceCompat;

/**
 * Must be attached to a SettingsActivity, because its fields are read through a cast of
 * getActivity().
 */
public final class GamePreferencesFragment extends android.support.v7.preference.g {
    protected ListPreference backgroundPreference;
    protected SpectrumPreferenceCompat backgroundColorPreference;
    protected PreferenceScreen resetPreference;
    protected SharedPreferences preferences;

    @Override
    public final void a() {
        boolean globalSettings = ((SettingsActivity) getActivity()).globalSettings;
        PuzzleType puzzleType = ((SettingsActivity) getActivity()).puzzleType;

        if (!globalSettings) {
            // In per-puzzle mode the enum name is handed to a_4.a before any preference is read
            // below.
            a_4.a(puzzleType.name());
        }

        if (a_4 == null) {
            throw new RuntimeException(
                    "This should be called after super.onCreate.");
        }

        PreferenceScreen preferenceScreen = a_4.a(e, b());
        android.support.v7.preference.j preferenceManager = a_4;
        boolean result = false;
        // The screen is swapped only when it differs from the current one, and the old one gets
        // o(). Message 1 is posted only if none is already queued, so repeated calls add no
        // duplicates.
        if (preferenceScreen != preferenceManager.c) {
            if (preferenceManager.c != null) {
                preferenceManager.c.o();
            }
            preferenceManager.c = preferenceScreen;
            result = true;
        }

        if (result && preferenceScreen != null) {
            c_3 = true;
            if (d_3 && !f_3.hasMessages(1)) {
                f_3.obtainMessage(1).sendToTarget();
            }
        }

        // This store is the one used for the colour reads and the reset below.
        preferences = a_4.b();

        backgroundPreference = (ListPreference) a("background");
        backgroundColorPreference = (SpectrumPreferenceCompat) a("backgroundColor");

        // The colour preference gets a(true) only when the chosen background is at index 0 of the
        // list. Returning true accepts the change.
        Preference.b backgroundChanged = new Preference.b() {
            @Override
            public boolean a(Object newValue) {
                String backgroundKey = newValue.toString();
                int idx = backgroundPreference.b(backgroundKey);
                backgroundColorPreference.a(idx == 0);

                return true;
            }
        };

        backgroundPreference.l = backgroundChanged;
        // Apply the current background value at once
        backgroundChanged.a(backgroundPreference.i);

        resetPreference = (PreferenceScreen) a("resetPreferences");
        // Only the keys listed in this handler are removed; other keys keep their values. The
        // activity then restarts from its own intent so the screen is rebuilt. Returning false
        // leaves the click to this handler.
        Preference.c resetClicked = new Preference.c() {
            @Override
            public boolean a() {
                android.support.v7.app.d.a alert = new android.support.v7.app.d.a(getActivity());
                alert.a.h = alert.a.a.getText(R.string.preferences_revert_warning);
                android.support.v7.app.d.a confirmAlert = alert.a(R.string.yes, new DialogInterface.OnClickListener() {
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
                confirmAlert.a.l = confirmAlert.a.a.getText(R.string.no);
                confirmAlert.a.n = cancelListener;
                alert.a().show();

                return false;
            }
        };

        resetPreference.m_2 = resetClicked;

        int defColor = android.support.v4.a.a_2.c(getActivity(), R.color.background);
        // A missing colour reads as defColor, so both a missing value and one equal to the default
        // lead to d(defColor).
        if (preferences.getInt(backgroundColorPreference.q, defColor) == defColor) {
            backgroundColorPreference.d(defColor);
        }

        // In global mode globalPreferences and localPreferencesEnabled get i(), and the checkbox
        // is first given f(true).
        if (globalSettings) {
            a("globalPreferences").i();

            CheckBoxPreference localPreferencesEnabled = (CheckBoxPreference) a("localPreferencesEnabled");
            localPreferencesEnabled.f(true);
            localPreferencesEnabled.i();
        } else {
            // screenRotation, fullScreen and sound get i() here; PreferencesStore reads these
            // three with no puzzle type.
            a("screenRotation").i();
            a("fullScreen").i();
            a("sound").i();
        }
    }

    @Override
    public final void b(final Preference preference) {
        // Colour preferences open the yuku.ambilwarna picker, seeded with the stored colour or 0
        // if none is stored. The picked colour is passed to d(...), and all other preferences go
        // to the default handling.
        if (preference instanceof SpectrumPreferenceCompat) {
            int color = preferences.getInt(preference.q, 0);
            yuku.ambilwarna.a dialog = new yuku.ambilwarna.a(getContext(), color, new yuku.ambilwarna.a.a_2() {
                @Override
                public void a(int color) {
                    SpectrumPreferenceCompat colorPreference = (SpectrumPreferenceCompat) preference;
                    colorPreference.d(color);
                }
            });
            dialog.a_4.show();
        } else {
            super.b(preference);
        }
    }
}
