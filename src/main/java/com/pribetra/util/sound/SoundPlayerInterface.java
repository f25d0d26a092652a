/*
 * Declares one sound cue per event: online, offline, scans and marker problems.
 */
package com.pribetra.util.sound;

public interface SoundPlayerInterface {
    void playOnLine();
    void playOffLine();
    void playScan();
    void playNotMarker();
    void playMarkerError();
    void playScheduledScan();
}
