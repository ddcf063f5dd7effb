/*
 * Loads short sound effects into a SoundPool on background threads and plays them by an alias id
 * that is handed out at once, before the sample is ready. mapping links each alias to its
 * SoundPool sample id and holds -1 until loading completes, loadingSounds links sample ids to the
 * AndroidSound waiting for them, and resources keeps asset descriptors open until their load
 * completes. The load-complete listener finds the alias for the finished sample, moves it from
 * loadingSounds into mapping and closes the descriptor. Playing, volume, priority and stop go
 * straight to SoundPool by id, and suspend and resume pause and resume all streams.
 */
package com.ellelin.mobile.android.sound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.sound.Sound;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AndroidSoundPlayer {
    /**
     * Caps simultaneous SoundPool streams and sets the initial capacity of the alias maps.
     */
    private static final int STREAMS = 32;

    private final SoundPool soundPool;
    private final AssetManager assets;
    private final ThreadPoolExecutor executor;
    private final ConcurrentHashMap<Integer, AssetFileDescriptor> resources;
    private final ConcurrentHashMap<Integer, Sound> loadingSounds;
    private final ConcurrentHashMap<Integer, Integer> mapping;
    /**
     * Set between onSuspend and onResume; while it is true, playSound returns 0 instead of a
     * stream id.
     */
    private boolean paused;
    private final Log log;

    public AndroidSoundPlayer(AssetManager assets) {
        this.log = AndroidLog.forClass(getClass());
        // No core threads, no thread limit and a SynchronousQueue: each load task goes at once to
        // an idle or new thread, idle threads end after one second, and many loads at once can
        // create as many threads.
        this.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1, TimeUnit.SECONDS, new SynchronousQueue<>());
        this.resources = new ConcurrentHashMap<>();
        this.loadingSounds = new ConcurrentHashMap<>(STREAMS);
        this.mapping = new ConcurrentHashMap<>(STREAMS);

        final AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(STREAMS)
                .build();

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Wait until a loader that is still registering its sample id has done so.
                synchronized (soundPool) {
                }
                // Looks in mapping first and then in loadingSounds; -1 means neither knows the
                // sample, and updateSound then ignores it.
                final int alias = findAlias(sampleId);

                // A status of 0 means SoundPool loaded the sample successfully.
                if (status == 0) {
                    updateSound(alias, sampleId);
                    // File loads never store a descriptor, so for them there is nothing to close.
                    releaseResources(sampleId);
                    log.debug(
                            "Sound (alias = {}, sampleId = {}) has been loaded successfully",
                            alias,
                            sampleId
                    );
                }
                else {
                    log.debug(
                            "Sound (alias = {}, sampleId = {}) load failed with status = {}",
                            alias,
                            sampleId,
                            status
                    );
                }
            }
        });

        this.assets = assets;
    }

    public Sound loadSound(String path) {
        // Reserving the alias with -1 right away makes the next generateUniqueAlias call return a
        // higher alias; with aliases 0 and 1 present, this one is 2.
        final int alias = generateUniqueAlias();
        final AndroidSound sound = new AndroidSound(this, alias);
        mapping.put(alias, -1);

        Runnable loadAsset = () -> {
            try {
                AssetFileDescriptor afd = assets.openFd(path);
                // Load and registration share the lock that the listener takes first, so the
                // listener cannot look up this sampleId before it is in loadingSounds.
                synchronized (soundPool) {
                    int sampleId = soundPool.load(afd, 1);
                    // The descriptor must stay open until the load completes; releaseResources
                    // closes it then.
                    resources.put(sampleId, afd);
                    loadingSounds.put(sampleId, sound);
                }
                log.debug("Sound map {} ~> {}", path, sound.id);
            } catch (IOException e) {
                // No sample exists after this failure, so the alias stays mapped to -1 and is
                // never played.
                log.error("SoundPool#load failed", e);
            }
        };

        Runnable loadFile = () -> {
            try {
                synchronized (soundPool) {
                    int sampleId = soundPool.load(path, 1);
                    loadingSounds.put(sampleId, sound);
                }
                log.debug("Sound map {} ~> {}", path, sound.id);
            } catch (Throwable e) {
                log.error("SoundPool#load failed", e);
            }
        };

        Runnable loadTask = loadAsset;

        // Absolute paths are loaded as files and all other paths as assets.
        if (new File(path).isAbsolute()) {
            loadTask = loadFile;
        }

        executor.execute(loadTask);

        return sound;
    }

    void unloadSound(int soundId) {
        // Only aliases mapped to a positive sample id are unloaded; an alias still loading keeps
        // its entry.
        if (!isValid(soundId)) {
            return;
        }
        soundPool.unload(mapping.get(soundId));
        mapping.remove(soundId);
    }

    int playSound(int soundId, int priority, int loop) {
        // Full volume on both channels at normal speed.
        return playSound(soundId, priority, loop, 1, 1);
    }

    /**
     * volume goes to both channels (clamped to 0..1); rate is the playback speed factor, which
     * also scales the pitch (clamped to SoundPool's 0.5..2).
     */
    int playSound(int soundId, int priority, int loop, float volume, float rate) {
        int sampleId = -1;
        try {
            // For example, volume 1.5 and rate 0.25 play at volume 1.0 and rate 0.5.
            volume = Math.max(0f, Math.min(1f, volume));
            rate = Math.max(0.5f, Math.min(2f, rate));
            // An alias that is not in mapping gives null, whose unboxing throws; that is logged
            // and -1 is kept as the result.
            sampleId = soundPool.play(mapping.get(soundId), volume, volume, priority, loop, rate);
            log.debug("playSound aliasId: {} -> sampleId: {}, repeats: {}", soundId, sampleId, loop);
        } catch (Exception e) {
            log.error("SoundPool#Play failed", e);
        }
        // While suspended, callers get 0 even though SoundPool was still asked to play.
        return paused ? 0 : sampleId;
    }

    public void setVolume(int sampleId, float left, float right) {
        soundPool.setVolume(sampleId, left, right);
    }

    public void setPriority(int sampleId, int priority) {
        soundPool.setPriority(sampleId, priority);
    }

    public void stop(int sampleId) {
        try {
            log.debug("stop {}", sampleId);
            soundPool.stop(sampleId);
        } catch (Exception ignored) {
        }
    }

    public void onSuspend() {
        log.debug("suspend");
        // autoPause pauses every active stream and onResume's autoResume resumes those same
        // streams.
        soundPool.autoPause();
        paused = true;
    }

    public void onResume() {
        log.debug("resume");
        paused = false;
        soundPool.autoResume();
    }

    public void onPause() {
        log.debug("pause");
        // not supported
    }

    public void onUnpause() {
        log.debug("unpause");
        // not supported
    }

    private void updateSound(int soundId, int sampleId) {
        // Only the first completion for a sample moves it into mapping, and a negative alias from
        // findAlias is ignored.
        if (loadingSounds.containsKey(sampleId) && soundId >= 0) {
            loadingSounds.remove(sampleId);
            mapping.put(soundId, sampleId);
        }
    }

    private void releaseResources(int sampleId) {
        if (resources.containsKey(sampleId)) {
            try {
                // The entry is removed in finally, so a descriptor whose close throws is not
                // retried.
                resources.get(sampleId).close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                resources.remove(sampleId);
            }
        }
    }

    private int findAlias(int sampleId) {
        // Linear scans of both maps; mapping finds samples already resolved, and loadingSounds
        // finds samples that are registered but not yet resolved.
        for (Map.Entry<Integer, Integer> aliasEntry : mapping.entrySet()) {
            // Comparing the Integer with an int unboxes it, so values are compared, not
            // references.
            if (aliasEntry.getValue() == sampleId) {
                return aliasEntry.getKey();
            }
        }

        for (Map.Entry<Integer, Sound> loadingEntry: loadingSounds.entrySet()) {
            if (loadingEntry.getKey() == sampleId) {
                return ((AndroidSound) loadingEntry.getValue()).id;
            }
        }

        return -1;
    }

    private int generateUniqueAlias() {
        // Starting at -1 makes the first alias 0 when mapping is empty.
        int id = -1;
        for (Integer key : this.mapping.keySet()) {
            id = Math.max(key, id);
        }
        return ++id;
    }

    private boolean isValid(int soundId) {
        // Requires the alias to be in mapping; an alias still loading maps to -1 and is not valid.
        return mapping.get(soundId) > 0;
    }
}
