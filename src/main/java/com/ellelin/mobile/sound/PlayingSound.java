package com.ellelin.mobile.sound;

/**
 * A sound instance that is currently playing.
 */
public interface PlayingSound extends ConfigurableSound {

    /** Lowest priority. */
    int PRIORITY_LOWEST = 0;

    /** Low priority. */
    int PRIORITY_LOW = 1;

    /** Normal priority. */
    int PRIORITY_NORMAL = 2;

    /** High priority. */
    int PRIORITY_HIGH = 3;

    /** Higher priority. */
    int PRIORITY_HIGHER = 4;

    /** Highest predefined priority. */
    int PRIORITY_HIGHEST = 5;

    /**
     * Sets the priority of current sound instance.
     *
     * @param priority typically one of PRIORITY_LOWEST to PRIORITY_HIGHEST.
     */
    void setPriority(int priority);

    /**
     * Sets volume for left and right channels.
     * @param left left channel volume.
     * @param right right channel volume.
     */
    void setVolume(float left, float right);

    /**
     * Stops this playing sound.
     */
    void stop();
}
