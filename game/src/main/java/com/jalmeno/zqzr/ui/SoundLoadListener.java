/*
 * Receives SoundPool load callbacks and, on status 0, lets findSample mark the first matching
 * unplayed SoundHandle ready by setting its playCount to 1.
 */
package com.jalmeno.zqzr.ui;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener
{
    final SoundManager2 manager;
    
    SoundLoadListener(SoundManager2 inManager) {
        this.manager = inManager;
    }
    
    public final void onLoadComplete(SoundPool inPool, int inSampleId, int inStatus) {
        if(inStatus == 0) {
            SoundManager2.findSample(inSampleId);
        }
    }
}
