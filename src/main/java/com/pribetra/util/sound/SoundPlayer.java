/*
 * Plays short sound cues for app events through one shared SoundPool. Each play method only asks
 * the pool to load a raw resource. The listener set in the private constructor then plays each
 * sample once it has loaded, at the notification stream's current volume. Because of this, the
 * sound starts some time after the method returns.
 */
package com.pribetra.util.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.pribetra.AnkfApplication;
import com.pribetra.R;
import com.pribetra.util.Logger;

public class SoundPlayer implements SoundPlayerInterface {

    private static final String TAG = Logger.getTag(SoundPlayer.class);

    private SoundPool soundPool;
    private static SoundPlayer instance;

    /**
     * Creates the player on the first call, and with it the pool and its listener; later calls
     * return the same object.
     */
    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }

        return instance;
    }

    @Override
    public void playOnLine() {
        // The priority argument of load has no effect in SoundPool. Each call loads the resource
        // again and gets a new sample id.
        soundPool.load(getAppContext(), R.raw.online, 1);
    }

    @Override
    public void playScheduledScan() {
        soundPool.load(getAppContext(), R.raw.scheduledscan, 1);
    }

    @Override
    public void playOffLine() {
        soundPool.load(getAppContext(), R.raw.offline, 1);
    }

    @Override
    public void playScan() {
        soundPool.load(getAppContext(), R.raw.scan, 1);
    }

    @Override
    public void playNotMarker() {
        soundPool.load(getAppContext(), R.raw.notmarker, 1);
    }

    @Override
    public void playMarkerError() {
        soundPool.load(getAppContext(), R.raw.markererror, 1);
    }

    private SoundPlayer() {
        this.soundPool = SoundPoolInitializator.getInstance().initSoundPool();
        // Each sound is played as soon as it has finished loading
        this.soundPool.setOnLoadCompleteListener((soundPool1, sampleId, status) -> {
            // sampleId is the id that the matching load returned. The other arguments are priority
            // 1, loop 0 (play once) and rate 1f (normal speed).
            soundPool1.play(sampleId, getVolume(), getVolume(), 1, 0, 1f);
        });
    }

    private float getVolume() {
        AudioManager audioManager = (AudioManager) AnkfApplication.getInstance().getApplicationContext().
                getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            // With no AudioManager, the sound still plays, but at volume 0.
            return 0;
        } else {
            // The stream's volume index as a share of its maximum, the 0..1 that play expects.
            return (float) audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
                    / audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        }
    }

    private Context getAppContext() {
        return AnkfApplication.getInstance();
    }
}
