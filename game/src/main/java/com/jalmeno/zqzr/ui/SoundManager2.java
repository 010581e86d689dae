/*
 * Owns the audio: a SoundPool of 32 streams feeding the 32 SoundChannel slots for short samples,
 * plus one MediaPlayer for music. loadSample registers a SoundHandle in the shared static list and
 * loads the file; the load listener later sets playCount to 1 through findSample, and playSample
 * plays a handle only after that. musicState is 1 while a MediaPlayer is held and 0 after
 * stopMusic releases it.
 */
package com.jalmeno.zqzr.ui;

import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

final class SoundManager2
{
    SoundChannel[] channels = new SoundChannel[32];
    SoundPool pool;
    MediaPlayer music;
    float musicVolume = 1.0f;
    int musicState = 0;
    static List activeSounds = new ArrayList();
    
    /**
     * Marks and returns the first handle with this id whose playCount is 0, or null; duplicate ids
     * are marked one per call.
     */
    static SoundHandle findSample(int inId) {
        int i = 0;
        SoundHandle sh;
        
        for(; i < SoundManager2.activeSounds.size(); i ++) {
            sh = (SoundHandle)SoundManager2.activeSounds.get(i);
            
            if(sh.soundId == inId && sh.playCount == 0) {
                sh.playCount = 1;
                return sh;
            }
        }
        
        return null;
    }
    
    SoundManager2() {
        // 32 streams match the channels array.
        this.pool = new SoundPool(32, 3, 0);
        
        for(int i = 0; i < 32; i++) {
            this.channels[i] = new SoundChannel();
        }
        
        this.pool.setOnLoadCompleteListener(new SoundLoadListener(this));
    }
    
    final int stopMusic() {
        if(this.musicState != 0) {
            this.music.stop();
            this.music.release();
            this.musicState = 0;
            this.music = null;
        }
        
        return 0;
    }
    
    /**
     * inChannel must be 0 to 31. Any stream already on the channel is stopped first.
     */
    final int playSample(SoundHandle inHandle, int inChannel)
    {
        if(inHandle.playCount != 0) {
            SoundChannel sc = this.channels[inChannel];;
            if(sc.playing != 0) {
                this.pool.stop(sc.streamId);
            }
            
            // Pan splits volume between the sides: pan 0 at volume 1 gives 0.5 each, pan 1 gives
            // right 1 and left 0, pan 0.5 at volume 0.8 gives right 0.6 and left 0.2.
            float right = (sc.pan * 0.5f + 0.5f) * sc.volume;
            float left = sc.volume - right;
            sc.streamId = this.pool.play(inHandle.soundId, left, right, 0, 0, sc.rate);
            
            // A stream id of 0 means the pool did not start playback.
            if(sc.streamId != 0) {
                sc.playing = 1;
            }
        }
        
        return 0;
    }
    
    /**
     * Releases any previous music first; returns -1 with musicState left 0 when loading fails,
     * else 0.
     */
    final int playMusic(String inPath, int inLoop) {
        int r = 0;
        this.stopMusic();
        this.music = FileUtil.loadMediaPlayer(inPath);
        
        if(this.music == null) {
            r = -1;
        }
        else {
            // Only bit 0 controls looping: 3 loops, 2 does not.
            this.music.setLooping((inLoop & 0x01) != 0);
            this.music.setVolume(this.musicVolume, this.musicVolume);
            this.music.start();
            this.musicState = 1;
        }
        
        return r;
    }
    
    final SoundHandle loadSample(String inPath) {
        // Pending unloads are handled before the new handle is added to the shared list and
        // loaded.
        SoundHandle.unloadPending(this.pool);
        int hid = 0;
        SoundHandle sh = new SoundHandle();
        SoundManager2.activeSounds.add(sh);
        hid = FileUtil.loadSound(inPath, this.pool);
        
        if(hid == 0) {
            // A load id of 0 means failure, reported as an Error naming the path.
            throw new Error("Load Sample failed. " + inPath);
        }
        
        sh.soundId = hid;
        return sh;
    }
    
    
}
