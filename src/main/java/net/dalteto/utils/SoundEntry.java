package net.dalteto.utils;

/**
 * One loaded sound effect of bbSoundManager, keyed there by its asset path.
 */
public class SoundEntry {
    public String name;
    public int soundId;
    // Milliseconds; -1 until loading completes.
    public double duration;
    public boolean playing;
    public boolean looping;
    public long startTimeMillis;
    public int streamId;
    // 0 once loaded; nonzero while loading or after a failed load.
    public int loadStatus;
    public boolean playPending;
    public float pendingVolume;
    public int pendingLoop;
}
