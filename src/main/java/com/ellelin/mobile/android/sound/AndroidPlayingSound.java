/*
 * Handle for one playback of an AndroidSound: it pairs the stream id returned by the sound player
 * with its sound, and each control call logs and then forwards to the player by that stream id.
 */
package com.ellelin.mobile.android.sound;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.sound.PlayingSound;

class AndroidPlayingSound implements PlayingSound {
	private static final Log LOG = AndroidLog.forClass(AndroidPlayingSound.class);

	private AndroidSoundPlayer androidSoundPlayer;
	private final int streamId;
	private final AndroidSound sound;

	/**
	 * The sound reference is only read for its id in log messages; all control goes through
	 * streamId.
	 */
	public AndroidPlayingSound(AndroidSoundPlayer androidSoundPlayer, int streamId, AndroidSound sound) {
		this.androidSoundPlayer = androidSoundPlayer;
		this.streamId = streamId;
		this.sound = sound;
	}

	@Override
	public void setVolume(float volumeLeft, float volumeRight) {
		LOG.debug("stream " + streamId, "sound: {} setVolume: {} (left), {} (right)", new Object[]{sound.id, volumeLeft, volumeRight});
		androidSoundPlayer.setVolume(streamId, volumeLeft, volumeRight);
	}

	@Override
	public void setPriority(int priority) {
		LOG.debug("stream " + streamId, "sound: {} setPriority: {}", new Object[]{sound.id, priority});
		androidSoundPlayer.setPriority(streamId, priority);
	}

	@Override
	public void stop() {
		LOG.debug("stream " + streamId, "sound: {} stop", new Object[]{sound.id});
		androidSoundPlayer.stop(streamId);
	}

    public int getStreamId() {
        return streamId;
    }
}
