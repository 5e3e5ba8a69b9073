package net.dalteto.utils;

import static org.junit.Assert.*;

import android.media.AudioManager;
import net.dalteto.mc.StartedGame;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The sound manager as the engine drives it through its registered methods. */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest extends StartedGame {
    private bbSoundManager sound;

    @Before
    public void setUp() {
        sound = activity.soundManager;
        // The host decodes no audio: every music file it is handed lasts 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Test
    public void effectsAndMusicPlayFromAssets() throws Exception {
        int id = sound.loadSoundEffect("assets/sounds/click.wav");
        assertNotEquals(-1, id);
        // Played looping endlessly (-1, so its length does not end it) before loading finished:
        // deferred until onLoadComplete.
        assertEquals(id, sound.playSoundEffectWithVolume(id, -1, 0.5f));
        assertFalse(sound.isSoundEffectPlaying(id));
        assertEquals(-0.001f, sound.getSoundDuration("sounds/click.wav"), 1e-6f);
        sound.onLoadComplete(sound.soundPool, id, 0);
        assertTrue(sound.isSoundEffectPlaying(id));
        // The host reads no metadata from the file, so the duration falls back to 0.
        assertEquals(0f, sound.getSoundDuration("sounds/click.wav"), 0f);
        sound.stopSound(id);
        assertFalse(sound.isSoundEffectPlaying(id));
        // A single play counts as finished once its length (0 ms here) has passed.
        sound.playSoundEffect(id, 0);
        Thread.sleep(2);
        assertFalse(sound.isSoundEffectPlaying(id));

        assertTrue(sound.loadMusic("assets/sounds/click.wav"));
        sound.playMusic(true);
        assertTrue(sound.isPlayingMusic());
        sound.setMusicVolume(0.25f);
        sound.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(sound.isPlayingMusic());
        assertEquals(0f, sound.getMusicCurrentTime(), 0f);
        sound.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(sound.isPlayingMusic());
        sound.stopMusic();
        assertFalse(sound.isPlayingMusic());
    }

    @Test
    public void unknownSoundsAndMissingAssetsAreRefused() {
        assertEquals(-1, sound.loadSoundEffect("assets/sounds/none.wav"));
        assertFalse(sound.loadMusic("assets/sounds/none.wav"));
        assertEquals(-1, sound.playSoundEffect(42, 0));
        assertFalse(sound.isSoundEffectPlaying(42));
        assertEquals(0f, sound.getSoundDuration("sounds/none.wav"), 0f);
    }
}
