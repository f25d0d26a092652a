/*
 * Builds the SoundPool that SoundPlayer uses, choosing how by API level. Lollipop and later use
 * SoundPool.Builder with audio attributes. Older versions use the stream-type constructor. Both
 * allow up to ten sounds to play at once.
 */
package com.pribetra.util.sound;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

class SoundPoolInitializator {

    private static SoundPoolInitializator instance;

    static SoundPoolInitializator getInstance() {
        if (instance == null) {
            instance = new SoundPoolInitializator();
        }
        return instance;
    }

    private SoundPoolInitializator() {
    }

    SoundPool initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return createNewSoundPool();
        } else {
            return createOldSoundPool();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SoundPool createNewSoundPool() {

        // Marks the sounds as media usage with sonification content, meaning short UI-style cues
        // rather than music.
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        return new SoundPool.Builder()
                .setMaxStreams(10)
                .setAudioAttributes(attributes)
                .build();
    }

    private SoundPool createOldSoundPool() {
        // The arguments are: ten streams at most, the music stream, and sample-rate converter
        // quality 0, the documented default.
        return new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }
}
