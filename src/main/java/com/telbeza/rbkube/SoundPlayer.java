/*
 * Keeps one static SoundPool whose sample ids are filled by init, and plays a sample at the
 * music-stream volume, either at once or after a delay. Before init runs, loaded is false and
 * playSound does nothing.
 */
package com.telbeza.rbkube;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

public final class SoundPlayer {
    private static Handler handler;
    private static SoundPool soundPool;
    /**
     * Set to true by the first completed load of any sample, whatever its status, so other samples
     * may still be loading.
     */
    private static boolean loaded;
    public static int flipSoundId, moveSoundId, beepSoundId, beepAltSoundId, winSoundId;

    public static void playSound(final int soundId, final long timeLength) {
        if (PreferencesStore.isSoundOn()) {
            AudioManager audioManager = (AudioManager) RBKube.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            // The cast to float avoids integer division; for example, 5 of 15 gives about 0.33.
            final float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) /
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // For example, a timeLength of 300 plays after 200 ms, and a timeLength of 100 or less
            // plays at once.
            final long delay = timeLength - 100;

            if (loaded) {
                if (delay <= 0) {
                    soundPool.play(soundId, volume, volume, 1, 0, 1);
                } else {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            soundPool.play(soundId, volume, volume, 1, 0, 1);
                        }
                    }, delay);
                }
            }
        }
    }

    public static void init(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Up to 10 streams can play at the same time.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });
        flipSoundId = soundPool.load(activity, R.raw.flip, 1);
        moveSoundId = soundPool.load(activity, R.raw.move, 1);
        beepSoundId = soundPool.load(activity, R.raw.beep, 1);
        // Loads the same beep file again under its own id.
        beepAltSoundId = soundPool.load(activity, R.raw.beep, 1);
        winSoundId = soundPool.load(activity, R.raw.win, 1);

        // The handler is tied to the looper of the thread that calls init.
        handler = new Handler();
    }
}
