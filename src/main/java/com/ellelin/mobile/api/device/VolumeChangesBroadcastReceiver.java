/*
 * Turns volume-related system broadcasts into an on/off signal for media volume, where on means
 * the music stream volume is above zero. init must supply the AudioManager first; until then
 * isMediaVolumeOn always reports false. Listeners hear only a state that differs from the last one
 * sent, and the first accepted broadcast always notifies.
 */
package com.ellelin.mobile.api.device;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VolumeChangesBroadcastReceiver extends BroadcastReceiver {
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    /**
     * Copy-on-write, so listeners can be added or removed while a notification is iterating.
     */
    private final List<MediaVolumeStateListener> listeners = new CopyOnWriteArrayList<>();
    private AudioManager audioManager = null;
    private Boolean lastState = null;

    public void init(Application application) {
        audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!canHandleBroadcast(intent)) return;

        final boolean isMediaVolumeOn = isMediaVolumeOn();
        // lastState is null until the first notification, so the first accepted broadcast is
        // always forwarded; after that only a flip from true to false or back is sent.
        if (lastState == null || lastState.compareTo(isMediaVolumeOn) != 0) {
            notifyListeners(isMediaVolumeOn);
            lastState = isMediaVolumeOn;
        }
    }

    public void addMediaVolumeStateListener(MediaVolumeStateListener listener) {
        listeners.add(listener);
    }

    public void removeMediaVolumeStateListener(MediaVolumeStateListener listener) {
        listeners.remove(listener);
    }

    public boolean isMediaVolumeOn() {
        if (audioManager == null)
            return false;

        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
    }

    private void notifyListeners(boolean isMediaVolumeOn) {
        for (MediaVolumeStateListener listener : listeners) {
            listener.onMediaVolumeStateChanged(isMediaVolumeOn);
        }
    }

    private boolean canHandleBroadcast(Intent intent) {
        if (intent == null) return false;

        if (VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
            // The -1 default means a volume broadcast without a stream extra is rejected, as are
            // changes to any stream other than music.
            int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
            if (streamType == AudioManager.STREAM_MUSIC) return true;
        }

        // Headset plug and interruption-filter broadcasts are accepted without further checks, and
        // the music volume is simply read again.
        if ("android.intent.action.HEADSET_PLUG".equals(intent.getAction())) return true;

        if ("android.app.action.INTERRUPTION_FILTER_CHANGED".equals(intent.getAction())) return true;

        return false;
    }
}
