/*
 * Sound effect backed by an AndroidSoundPlayer and an id. Each play or repeat starts a new stream
 * on the player and wraps the returned stream id in a new AndroidPlayingSound, while destroy
 * unloads the id. Pitch in semitones is turned into a rate scale through AudioUtils before it
 * reaches the player.
 */
package com.ellelin.mobile.android.sound;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.sound.AudioUtils;
import com.ellelin.mobile.sound.PlayingSound;
import com.ellelin.mobile.sound.Sound;

import java.util.concurrent.ThreadLocalRandom;

public class AndroidSound implements Sound {
	private static final Log LOG = AndroidLog.forClass(AndroidSound.class);

	/**
	 * Placeholder sound. Every play and repeat returns one shared handle whose methods do nothing,
	 * and destroy does nothing.
	 */
	static AndroidSound STUB = new AndroidSound() {
		private PlayingSound sound = new PlayingSound() {
			@Override
			public void setVolume(float left, float right) {
			}

			@Override
			public void setPriority(int priority) {
			}

			@Override
			public void stop() {
			}
		};

		@Override
		public PlayingSound play() {
			return this.sound;
		}

		@Override
		public PlayingSound repeat(int times) {
			return this.sound;
		}

		@Override
		public PlayingSound play(float pitchSemitone, float gain) {
			return this.sound;
		}

		@Override
		public PlayingSound repeat(int times, float pitchSemitoneVariance, float gainVariance) {
			return this.sound;
		}

		@Override
		public void destroy() {
		}
	};

	private AndroidSoundPlayer androidSoundPlayer;
	int id;
	

	AndroidSound(AndroidSoundPlayer androidSoundPlayer, int id) {
		this.androidSoundPlayer = androidSoundPlayer;
		this.id = id;
	}
	
	/**
	 * Only used for STUB: it leaves the player null and the id zero, which does no harm because
	 * STUB overrides every method that reads them.
	 */
	private AndroidSound() {}


	@Override
	public PlayingSound play() {
		LOG.debug("play");
		return new AndroidPlayingSound(androidSoundPlayer, androidSoundPlayer.playSound(id, 0, 0), this);
	}

	@Override
	public PlayingSound play(float pitchSemitone, float gain) {
		LOG.debug("play with pitch and gain");
		return new AndroidPlayingSound(androidSoundPlayer, androidSoundPlayer.playSound(id, 0, 0, gain, AudioUtils.pitchSemitoneToScale(pitchSemitone)), this);
	}

	@Override
	public void destroy() {
		androidSoundPlayer.unloadSound(id);
	}

	@Override
	public PlayingSound repeat(int times) {
		LOG.debug("play ({} times)", times);
		return new AndroidPlayingSound(androidSoundPlayer, androidSoundPlayer.playSound(id, 0, times), this);
	}

	@Override
	public PlayingSound repeat(int times, float pitchSemitoneVariance, float gainVariance) {
		LOG.debug("play ({} times) with variance", times);
		// One random offset per call, as SoundPool keeps rate and volume for all loops.
		float pitchSemitone = getPitchSemitone() + randomOffset(pitchSemitoneVariance);
		// Gain varies around 1 rather than around a set value; e.g. a gainVariance of 0.2 gives a
		// gain from 0.8 up to, but not including, 1.2.
		float gain = 1f + randomOffset(gainVariance);
		return new AndroidPlayingSound(androidSoundPlayer, androidSoundPlayer.playSound(id, 0, times, gain, AudioUtils.pitchSemitoneToScale(pitchSemitone)), this);
	}

	/**
	 * nextFloat is in [0, 1), so scaling by 2 and subtracting 1 maps it to [-1, 1) before
	 * multiplying by variance; e.g. variance 0.5 with a draw of 0.75 gives (1.5 - 1) * 0.5 = 0.25.
	 */
	private static float randomOffset(float variance) {
		return (ThreadLocalRandom.current().nextFloat() * 2f - 1f) * variance;
	}
}
