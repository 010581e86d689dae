/*
 * Per-channel playback state; volume and rate start at 1.0, pan at 0.
 */
package com.jalmeno.zqzr.ui;

final class SoundChannel {
    int streamId;
    int playing;
    float pan;
    float volume;
    float rate;
    
    SoundChannel(){
        this.volume = 1.0f;
        this.rate = 1.0f;
    }
}
