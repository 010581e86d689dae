/*
 * Keeps a map of sound holders keyed by name, plus the current music name and its flag, and plays
 * nothing while soundOn is false. playMusic records the track even while sound is off, so
 * setSoundEnabled can restart it later. dispose releases the sprite of every holder and drops the
 * map, and after that playSound cannot be used.
 */
package com.jalmeno.zqzr.ui;

final class SoundManager {
    boolean            soundOn          = true;
    String             currentSound     = "";
    /**
     * Holds the loopFlag last passed to playMusic, and setSoundEnabled replays the track with it.
     */
    int                volume           = 1;
    LexicalComparatorS           sounds           = new LexicalComparatorS();

    public final int dispose() {
        LexicalComparatorS sounds = this.sounds;

        SoundIndex index = new SoundIndex();
        index.map = sounds;
        SoundSlot it = new SoundSlot();

        // Start at the leftmost node of the tree.
        AbstractStringTreeMap2 tree = index.map;
        // The leftmost node holds the smallest key and is where the in-order walk starts. An empty
        // tree gives null and skips the loop.
        SpriteHolderNamedNode first;
        if (tree.root == null) {
            first = null;
        } else {
            for (first = tree.root; first.left != null; first = first.left) {
            }
        }
        it.node = first;

        while (it.node != null) {
            SpriteHolderNamedNode cursor = it.node;
            SpriteHolderNamedNode current = it.node;
            SpriteHolderNamedNode next;
            // To find the successor: with no right child, climb while coming up from a right
            // child; otherwise take the leftmost node of the right subtree. The cursor moves on
            // before the saved node's sprite is released.
            if (current.right == null) {
                while (true) {
                    next = current.parent;
                    if (next == null || current != next.right) {
                        break;
                    }
                    current = next;
                }
            } else {
                for (next = current.right; next.left != null; next = next.left) {
                }
            }
            it.node = next;

            SpriteHolder holder = cursor.value;
            if (holder.sprite != null) {
                holder.sprite.release();
                holder.sprite = null;
            }
        }

        this.sounds.root = null;
        this.sounds = null;

        return 0;
    }
    
    public final int playMusic(String name, int loopFlag) {
        // The track is restarted only when the name or the flag changes, so repeating the same
        // call does nothing.
        if (currentSound.compareTo(name) != 0 ||
            volume != loopFlag) {
            currentSound = name;
            volume = loopFlag;
            if (soundOn) {
                SoundPlayer.playFile("" + name, loopFlag);
            }
        }
        return 0;
    }

    public final int setSoundEnabled(boolean enable) {
        // Turning sound on from off replays the stored track. Turning it off from on stops
        // everything, but only if a track is set. When the state does not change, only soundOn is
        // written.
        if (enable &&
            !soundOn) {
            if (currentSound.length() != 0) {
                SoundPlayer.playFile("" + currentSound, volume);
            }
        } else {
            if (!enable &&
                soundOn &&
                currentSound.length() != 0) {
                SoundPlayer.stopAll();
            }
        }
        soundOn = enable;
        return 0;
    }

    public final int playSound(String name, int loopFlag) {
        if (soundOn) {
            SpriteHolder handle = sounds.get(name);

            if (handle == null) {
                Util.fail("not found sound :" + name);
            } else {
                SoundPlayer.playClip(handle, loopFlag);
            }
        }
        return 0;
    }
}
