/*
 * Plays short game sound effects through one shared SoundPool. init builds the pool once and loads
 * raw resources, mapping each name to the sample id returned by load. playSound looks the name up
 * and plays it at half volume, but only while the user's sound setting is on. release frees the
 * pool. Only five names are loaded, so names such as SOUND_LOCK or SOUND_CHEERS reach no sample
 * and are ignored.
 */
package com.pribevel.trickypuzzle.managers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import androidx.collection.ArrayMap;

import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.helpers.SharedPreferencesHelper;
import com.pribevel.trickypuzzle.utils.Logger;

public class SoundManager {
    public static final String SOUND_TAP = "click";
    public static final String SOUND_CORRECT = "correct";
    public static final String SOUND_WRONG = "wrong";
    public static final String SOUND_REWARD = "reward";
    public static final String SOUND_ACHIEVEMENT = "achievement";
    public static final String SOUND_LOCK = "locked";
    public static final String SOUND_CLEAR_LETTERS = "clearLetters";
    public static final String SOUND_CHEERS = "cheering";

    /**
     * At most six sounds play at once. A seventh play makes SoundPool stop a lower-priority stream
     * or skip the new one.
     */
    private static final int MAX_STREAMS = 6;
    private static SoundManager instance;
    private final ArrayMap<String, Integer> mSoundMap = new ArrayMap<>();
    private SoundPool mSoundPool;

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }

        return instance;
    }

    @SuppressWarnings("deprecation")
    public void init(Context context) {
        try {
            // The null check makes repeated init calls do nothing. After release nulls the pool,
            // init rebuilds it and reloads, overwriting the same keys.
            if (mSoundPool == null) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();

                mSoundPool = new SoundPool.Builder()
                        .setMaxStreams(MAX_STREAMS)
                        .setAudioAttributes(audioAttributes)
                        .build();

                int priority = 1;
                // load returns a sample id at once but decodes in the background, so playing a
                // sound before decoding finishes produces no audio.
                mSoundMap.put(SOUND_TAP, mSoundPool.load(context, R.raw.sound_tap, priority));
                mSoundMap.put(SOUND_CORRECT, mSoundPool.load(context, R.raw.sound_correct, priority));
                mSoundMap.put(SOUND_WRONG, mSoundPool.load(context, R.raw.sound_wrong, priority));
                mSoundMap.put(SOUND_REWARD, mSoundPool.load(context, R.raw.sound_reward, priority));
                mSoundMap.put(SOUND_ACHIEVEMENT, mSoundPool.load(context, R.raw.sound_achievement, priority));
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void playSound(String name) {
        try {
            if (mSoundMap.containsKey(name) && isSoundWork()) {
                float rate = 1;
                int priority = 0;
                int loop = 0;
                float volume = 0.5f;
                // Plays once (loop 0) at normal speed (rate 1), with volume 0.5 on both the left
                // and right channels.
                mSoundPool.play(mSoundMap.get(name), volume, volume, priority, loop, rate);
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            // Clearing the field lets a later init build a fresh pool.
            mSoundPool = null;
        }
    }

    private boolean isSoundWork() {
        return SharedPreferencesHelper.isSoundWork();
    }
}
