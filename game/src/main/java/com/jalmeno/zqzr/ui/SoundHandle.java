package com.jalmeno.zqzr.ui;

import android.media.SoundPool;

import java.util.Vector;

// Sound handle: pending sound management.
final class SoundHandle {
    int soundId;
    int playCount = 0;
    static Vector pendingSoundIds = new Vector();

    static void unloadPending(SoundPool soundPool) {
        int count = pendingSoundIds.size();
        if (count == 0) return;

        Vector remaining = new Vector();
        int i = 0;
        while (i < count) {
            Integer id = (Integer) pendingSoundIds.elementAt(i);
            // Ids that fail to unload stay pending for the next call.
            if (!soundPool.unload(id.intValue())) {
                remaining.add(id);
            }
            i++;
        }
        pendingSoundIds = remaining;
    }

    /**
     * Release sound: remove from active list, add sound id to pending list, clear handle.
     * Always returns 0.
     */
    final int release() {
        SoundManager2.activeSounds.remove(this);
        if (soundId != 0) {
            pendingSoundIds.add(Integer.valueOf(soundId));
            // Clearing soundId keeps a second release, such as finalize after an explicit call,
            // from queueing the id twice.
            soundId = 0;
        }
        return 0;
    }

    /**
     * Releases the sound when the handle is collected.
     */
    @Override
    protected final void finalize() {
        release();
    }
}
