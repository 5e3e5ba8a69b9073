/*
 * Plays music through one MediaPlayer and sound effects through a SoundPool, loading both from the
 * app's assets. Each sound effect has a SoundEntry in soundsByName, keyed by asset path and
 * holding the pool's sound id, load status, duration and play state. Lookups by id scan that map.
 * SoundPool loads asynchronously, so a request to play a sound that is still loading is stored on
 * its entry and started from onLoadComplete. rebuildSoundPool must run before any effect can load
 * or play, because both do nothing while soundPool is null.
 */
package net.dalteto.utils;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class bbSoundManager implements AudioManager.OnAudioFocusChangeListener, SoundPool.OnLoadCompleteListener {

	public MediaPlayer musicPlayer;
	public SoundPool soundPool;
	public AssetManager assets;
	/**
	 * Keys are asset paths with "assets/" removed; values are SoundEntry objects.
	 * ConcurrentHashMap lets loadSoundEffect re-put keys while iterating them.
	 */
	public ConcurrentHashMap soundsByName;
	/**
	 * Set on a permanent focus loss and cleared on gain. While it is set, playMusic,
	 * getMusicCurrentTime and setMusicCurrentTime do nothing.
	 */
	public boolean focusLost;
    /**
     * While set, the focus handler and playMusic ignore the player, and isPlayingMusic reports
     * true.
     */
    public boolean musicLocked;
	public float musicVolume;
	public float soundVolume;

	public AudioManager audioManager;

	// Internal helper for finding a sound based on sound id
	public final SoundEntry findSound(int sound_id) {
		// This is a linear scan over all entries, returning the first entry whose soundId matches,
		// or null if none matches.
		for (Object entryObj : soundsByName.values()) {
			SoundEntry entry = (SoundEntry)entryObj;

			if(entry.soundId == sound_id) {
				return entry;
			}
		}

		return null;
	}

	// Internal helper actually starts playing the requested sound,
	// or defers playback until the sound has finished loading
	public final void startSound(SoundEntry entry, int loop_count, float volume) {
		if ( soundPool == null ) {
			Log.d("SOUND", "Play Sound failed sound == null" );
			return;
		}

		String sound_name = entry.name;
		// Load status stays 1 from loadSoundEffect until onLoadComplete stores the pool's status.
		// Only a newer request's loop count and volume are kept.
		if (entry.loadStatus != 0) {
			Log.d("SOUND", "Trying to play - " + sound_name + " with status: " + Integer.toString(entry.loadStatus));

			entry.playPending  = true;
			entry.pendingLoop = loop_count;
			entry.pendingVolume = volume;
		} else {
			int soundId = entry.soundId;
			// Final volume is the global soundVolume times the request volume: 0.5 × 0.8 plays at
			// 0.4 on both channels. A loop count of -1 loops indefinitely.
			int streamId = soundPool.play(soundId, soundVolume * volume, soundVolume * volume, 1, loop_count, 1.0F);
			if ( streamId <= 0 ) {
				Log.i("SOUND", "Failed to play soundeffect: " + sound_name);
			}

			entry.playPending = false;
			entry.looping = loop_count == -1;
			entry.startTimeMillis = System.currentTimeMillis();
			entry.playing = true;
			// Only the latest stream is remembered, so stopSound and setSoundVolume affect only
			// the most recent play of this sound.
			entry.streamId = streamId;
		}
	}

	public final void rebuildSoundPool() {

		if (soundPool != null) {
			// Releasing the pool invalidates every sound id it issued, so existing entries must be
			// reloaded to be playable.
			soundPool.release();
			soundPool = null;
		}

		AudioAttributes audioAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();

		soundPool = new SoundPool.Builder()
				.setAudioAttributes(audioAttributes)
				.setMaxStreams(6)
				.build();

		// Without this listener, pending plays would never start and durations would never be
		// filled in.
		soundPool.setOnLoadCompleteListener(this);
	}


    public float getMusicCurrentTime() {
		if ( musicPlayer == null || focusLost) {
			return 0;
		}

		Log.i("MUSIC", "getMusicCurrentTime");
		// The value is in milliseconds, unlike getSoundDuration, which returns seconds.
		return (float) musicPlayer.getCurrentPosition();
	}

	public float getSoundDuration(String sound) {
		SoundEntry entry = (SoundEntry)soundsByName.get(sound);
		if (entry != null) {
			// Duration is stored in milliseconds, so 1500 becomes 1.5 seconds. Before loading
			// completes, the stored -1 gives -0.001, and a failed metadata read gives 0.
			return (float) entry.duration * 0.001F;
		}

		return 0.0F;
	}

	public boolean isPlayingMusic() {
        if (musicLocked) {
            return true;
        } else {
            return musicPlayer != null && musicPlayer.isPlaying();
        }
    }

	public boolean isSoundEffectPlaying(int sound_id) {
		SoundEntry entry = findSound(sound_id);
		if (entry == null) {
			return false;
		}

		// A non-looping sound counts as finished once more than its duration has passed since it
		// started. For example, an 800 ms sound started 1000 ms ago is marked not playing.
		if ((System.currentTimeMillis() - entry.startTimeMillis) > entry.duration && !entry.looping) {
			entry.playing = false;
		}

		return entry.playing;
	}

	public boolean loadMusic(String fileName) {
		if (fileName == null) {
			return false;
		}

		// replaceFirst removes the first "assets/" wherever it occurs, so "assets/music/theme.ogg"
		// becomes "music/theme.ogg".
		String assetPath = fileName.replaceFirst("assets/", "");


		AssetFileDescriptor fileDescriptor = null;
		try {
			fileDescriptor = assets.openFd(assetPath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (fileDescriptor == null) {
			return false;
		}

		// The old player is released only after the new file opened, so a missing asset leaves the
		// current music untouched.
		if (musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.reset();
			musicPlayer.release();
		}

		musicPlayer = new MediaPlayer();
		try {
			musicPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			musicPlayer.setVolume(musicVolume, musicVolume);
			// prepare blocks until the file is ready. If it fails, the player becomes null and the
			// method returns false.
			musicPlayer.prepare();
		} catch (IOException | IllegalStateException e) {
			e.printStackTrace();
			musicPlayer.release();
			musicPlayer = null;
		}

		try {
			fileDescriptor.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return musicPlayer != null;
	}

	public int loadSoundEffect(String fileName) {

		// The method returns -1 when the pool or name is null or the asset cannot be opened.
		int sound_id = -1;

		if ( soundPool != null && fileName != null) {
			String assetPath = fileName.replaceFirst("assets/", "");

			AssetFileDescriptor fileDescriptor = null;
			try {
				fileDescriptor = assets.openFd(assetPath);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (fileDescriptor == null) {
				return -1;
			}

			Log.d("SOUND", "Loading Sound - " + assetPath);

			sound_id = soundPool.load(fileDescriptor, 1);

			SoundEntry entry = new SoundEntry();
			entry.name = assetPath;
			entry.soundId = sound_id;
			entry.duration = -1.0;
			entry.playing = false;
			entry.looping = false;
			entry.startTimeMillis = 0;
			entry.streamId = 0;
			entry.loadStatus = 1;
			entry.playPending = false;
			entry.pendingVolume = 0.0F;
			entry.pendingLoop = 0;

			// Loading the same path again replaces its entry, dropping any pending play on the old
			// one.
			this.soundsByName.put(assetPath, entry);

			try {
				fileDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Sound ids ran too high: rebuild the pool and reload every known sound
			if (sound_id >= 255) {
				rebuildSoundPool();
				for (Iterator iterator = this.soundsByName.keySet().iterator(); iterator.hasNext(); ) {
					String sound = (String) iterator.next();
					// Each reload puts a fresh entry under the same key, so the loop revisits only
					// known paths. The id is read back afterwards because the one from the first
					// load belonged to the released pool.
					loadSoundEffect(sound);
				}

				sound_id = ((SoundEntry)this.soundsByName.get(assetPath)).soundId;
			}
		}

		return sound_id;
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
        if (musicLocked) {
            return;
        } else if (AudioManager.AUDIOFOCUS_LOSS == focusChange) {
            focusLost = true;
            if (musicPlayer != null) {
                musicPlayer.pause();
            }
            if (soundPool != null) {
                // autoPause and autoResume act on all of the pool's active streams together.
                soundPool.autoPause();
            }
            Log.i("MUSIC", "onAudioFocusChange - Pause");
        } else if (AudioManager.AUDIOFOCUS_GAIN == focusChange) {
            focusLost = false;
            if (musicPlayer != null) {
                // Gain resumes the kept player; music that stopMusic released stays stopped.
                musicPlayer.start();
            }
            if (soundPool != null) {
                soundPool.autoResume();
            }
            Log.i("MUSIC", "onAudioFocusChange - Resume");
        }
    }

	@Override
	public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		String sampleName = null;
		SoundEntry entry = findSound(sampleId);

		if (entry != null) {
			sampleName = entry.name;
			// The pool reports 0 for success. Any other status keeps startSound deferring future
			// plays of this sound.
			entry.loadStatus = status;

			double duration = 0;

			try (AssetFileDescriptor fileDescriptor = assets.openFd(sampleName)) {
				MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
				try {
					metaRetriever.setDataSource(fileDescriptor.getFileDescriptor(),
							fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
					// METADATA_KEY_DURATION is in milliseconds. If opening or reading the asset
					// throws, the exception is printed and duration stays 0.
					duration = Double.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				} finally {
					metaRetriever.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			entry.duration = duration;
			Log.d("SOUND", "onLoadComplete: " + sampleName);
			if (entry.playPending) {
				entry.playPending = false;
				// The stored loop count and volume are replayed so the deferred play matches the
				// original request.
				startSound(entry, entry.pendingLoop, entry.pendingVolume);
			}
		}
	}

	public void playMusic(boolean loop) {
		// Playing while focus is lost or music is locked is dropped, not queued.
		if (musicPlayer != null && !focusLost && !musicLocked) {
			musicPlayer.setLooping(loop);
			musicPlayer.start();
		}
	}

	public int playSoundEffect(int sound_id, int loop_count) {
		SoundEntry entry = findSound(sound_id);
		if (entry == null) {
			return -1;
		}

		Log.i("SOUND", "playSoundEffect: " + entry.name);
		startSound(entry, loop_count, 1.0F);
		// The return value is the sound id, not the stream id, and -1 means no sound has that id.
		return entry.soundId;
	}

	public int playSoundEffectWithVolume(int sound_id, int loop_count, float volume) {
		SoundEntry entry = findSound(sound_id);
		if (entry == null) {
			return -1;
		}

		startSound(entry, loop_count, volume);
		return entry.soundId;
	}

	public void setMusicCurrentTime(float currentTime) {
		if (musicPlayer != null && !focusLost) {
			Log.d("SOUND", "setMusicCurrentTime");
			musicPlayer.seekTo((int) currentTime);
		}
	}

	public void setMusicVolume(float f) {
		// The stored value is also applied by loadMusic to players created later.
		musicVolume = f;
		if (musicPlayer != null) {
			musicPlayer.setVolume(musicVolume, musicVolume);
		}
	}

	public void setSoundVolume(float f) {
		// Streams already playing keep their volume; only sounds started afterwards use the new
		// factor.
		soundVolume = f;		
	}

	public void stopMusic() {
		if (musicPlayer != null) {
			if (musicPlayer.isPlaying()) {
				musicPlayer.stop();
			}

			musicPlayer.reset();
			musicPlayer.release();
			// After this, playMusic does nothing until loadMusic creates a new player.
			musicPlayer = null;
		}
	}

	public void stopSound(int sound_id) {
		if (soundPool == null) {
			return;
		}

		SoundEntry entry = findSound(sound_id);
		if (entry != null) {
			// Only the stream from this sound's most recent play is stopped.
			soundPool.stop(entry.streamId);
			entry.playing = false;
		}
	}

	public void unloadSound(String filename, int streamId) {
		if (soundPool != null) {
			if(soundsByName.containsKey(filename)) {
				// Removing the name hides the sound from findSound and from the reload loop in
				// loadSoundEffect. The same number is then passed to both stop and unload.
				soundsByName.remove(filename);
			}

			soundPool.stop(streamId);
			soundPool.unload(streamId);
		}
	}

	public void setRate(int streamID, float rate)
	{
	}

    public void setSoundVolume(int streamId, float volume) {
		if ( soundPool == null ) {
			return;
		}

		// The argument is looked up as a sound id. The volume is then set directly on that sound's
		// last stream, without scaling by soundVolume.
		SoundEntry entry = findSound(streamId);
		if (entry != null) {
			soundPool.setVolume(entry.streamId, volume, volume);
		}
	}
}
