/*
 * Drives the game loop on a GLSurfaceView. The constructor prepares the save folder and builds the
 * shared Canvas2, AccelerometerListener and SoundManager2. Each onDrawFrame runs drawFrame, which
 * rebuilds the GL buffers after a new context, sets a top-left orthographic projection, calls
 * onInit and onStart once, then onUpdate, and flushes the Canvas2 batch. onPause, onResume,
 * resetInput and drawFrame are synchronized on the renderer, so lifecycle changes never interleave
 * with a frame. Any Throwable in these paths goes to handleCrash, and once crashed is set all four
 * of them do nothing.
 */
package com.jalmeno.zqzr.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer
{
    /**
     * Set on the first drawn frame so onInit and onStart run only once.
     */
    boolean initialized;
    /**
     * Set by handleCrash; while true, drawFrame, onPause, onResume and resetInput skip their work.
     */
    boolean crashed;
    boolean paused;
    /**
     * False from onPause until onSurfaceCreated runs for the next surface; drawFrame draws only
     * while it is true.
     */
    boolean surfaceReady;
    /**
     * Bumped on every surface creation. drawFrame compares it with the Canvas2 copy to learn
     * that the GL buffers must be built again.
     */
    static int contextVersion = 1;
    Canvas2 renderState;
    AccelerometerListener inputState;
    SoundManager2 soundManager;
    long startTime;
    /**
     * Id of the current FrameTicker, 0 meaning no scene; onPause keeps the id while dropping the
     * ticker so onResume can rebuild it.
     */
    int sceneId;
    FrameTicker scene;
    
    /**
     * The extension flags below are filled once, from the first surface's GL_EXTENSIONS string.
     */
    boolean extensionsQueried = false;
    boolean supportsNpot = false;
    boolean supportsEtc1 = false;
    boolean supportsS3tc = false;
    boolean supportsPvrtc = false;
    /**
     * Guards onSurfaceChanged so only the first reported size is stored.
     */
    boolean surfaceSized = false;
    
    String packageName;
    String dataDir;
    String externalDir;
    /**
     * True when external storage was mounted at construction, which decides the root the save
     * folder goes under.
     */
    boolean externalStorage;
    
    /**
     * Registers itself in dmeGame.renderer, then creates a folder named after the package under
     * external storage when mounted, otherwise under the data directory; mkdir makes only that
     * last level.
     */
    GameRenderer()
    {
        dmeGame.renderer = this;
        
        this.externalStorage = false;
        dmeGame.activity.getPackageManager();
        this.packageName = dmeGame.activity.getPackageName();
        this.dataDir = Environment.getDataDirectory() + "/";
        
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.externalDir = Environment.getExternalStorageDirectory() + "/";
            this.externalStorage = true;
        }
        
        File progressFolder;
        
        if(this.externalStorage) {
            progressFolder = new File(this.externalDir + this.packageName + "/");
        }
        else {
            progressFolder = new File(this.dataDir + this.packageName + "/");
        }
        
        if(!progressFolder.exists()) {
            progressFolder.mkdir();
        }
        
        this.renderState = new Canvas2();
        this.inputState = new AccelerometerListener();
        this.soundManager = new SoundManager2();
        
        // Base time for getElapsedMillis.
        this.startTime = System.currentTimeMillis();
    }
    
    /**
     * True only for the exact strings "internal" and "external"; calling equals on the literal
     * makes null return false.
     */
    public static boolean isStorageType(String inType) {
        return ("internal".equals(inType) || "external".equals(inType));
    }
    
    int onInit() {
        return 0;
    }
    
    /**
     * Marks the renderer crashed, stops each of the 32 channels still playing, releases the
     * SoundPool and drops the reference, then shows the error through ErrorDialog.
     */
    private void handleCrash(Throwable inError) {
        this.crashed = true;
        
        // release SoundManager
        SoundManager2 sm = this.soundManager;
        
        for(int i = 0; i < 32; i ++) {
            if(sm.channels[i].playing != 0) {
                sm.pool.stop(sm.channels[i].streamId);
            }
        }
        
        sm.pool.release();
        sm.pool = null;
        
        // display Java error message
        new ErrorDialog(inError);
    }
    
    int onStart() {
        return 0;
    }
    
    /**
     * Stores the string under the ".dmestate" key of the activity's private preferences; commit
     * writes synchronously, and the method returns 1 whatever commit reports.
     */
    static int saveState(String inState) {
        SharedPreferences pref = dmeGame.activity.getPreferences(Context.MODE_PRIVATE);
        
        SharedPreferences.Editor e = pref.edit();
        e.putString(".dmestate", inState);
        e.commit();
        
        return 1;
    }
    
    static String loadState() {
        SharedPreferences pref = dmeGame.activity.getPreferences(Context.MODE_PRIVATE);
        // Returns an empty string when nothing was saved.
        String text = pref.getString(".dmestate", "");
        return text;
    }
    
    int onUpdate() {
        return 0;
    }
    
    /**
     * The paused flag makes repeated calls no-ops until onResume; clearing surfaceReady keeps
     * drawFrame idle until onSurfaceCreated runs again.
     */
    final synchronized int onPause() {
        if(!this.crashed && !this.paused){
            try{
                this.paused = true;
                this.surfaceReady = false;
                
                SoundManager2 sm = this.soundManager;
                
                // musicState 1 means a MediaPlayer is loaded and started.
                if(sm.musicState == 1) {
                    sm.music.pause();
                }
                
                for(int i = 0; i < 32; i++) {
                    if(sm.channels[i].playing == 1) {
                        sm.pool.pause(sm.channels[i].streamId);
                    }
                }
                
                // setScene(0) pauses and discards the FrameTicker but also zeroes sceneId, so the
                // id is put back; for example scene 3 ends with no ticker and sceneId still 3.
                if(this.sceneId != 0) {
                    int currentScene = this.sceneId;
                    this.setScene(0);
                    this.sceneId = currentScene;
                }
            }catch(Throwable e) {
                this.handleCrash(e);
            }
        }
        
        return 0;
    }
    
    /**
     * Runs only after onPause; restarts music and the channels marked playing, then builds a fresh
     * FrameTicker for the remembered scene id.
     */
    final synchronized int onResume(){
        if(!this.crashed && this.paused) {
            try{
                this.paused = false;
                SoundManager2 sm = this.soundManager;
                
                if(sm.musicState == 1) {
                    sm.music.start();
                }
                
                for(int i = 0; i < 32; i++) {
                    if(sm.channels[i].playing == 1) {
                        sm.pool.resume(sm.channels[i].streamId);
                    }
                }
                
                if(this.sceneId != 0) {
                    int currentScene = this.sceneId;
                    // setScene uses only its argument and the ticker is already null from onPause,
                    // so this just creates the new ticker.
                    this.sceneId = 0;
                    this.setScene(currentScene);
                }
            }catch(Throwable e) {
                this.handleCrash(e);
            }
        }
        
        return 0;
    }
    
    /**
     * Acts only while running with an active scene: shows the soft keyboard when the input
     * listener reports its sensor ready, reruns onStart, and clears queued input.
     */
    final synchronized int resetInput(){
        if(!this.crashed && !this.paused && this.sceneId != 0){
            try{
                if(this.inputState.sensorReady) {
                    InputMethodManager imm = (InputMethodManager)dmeGame.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(dmeGame.glView, 0);
                }
                
                this.onStart();
                
                AccelerometerListener is = this.inputState;
                
                // Each of the 512 key states is masked with 256, so 257 becomes 256 and 3 becomes
                // 0.
                for(int i = 0; i < 512; i ++) {
                    // keep only bit 8
                    is.keyStates[i] = is.keyStates[i] & 256;
                }
                
                is.queueLength = 0;
                is.frameCount = 0;
                
            }catch(Throwable e){
                this.handleCrash(e);
            }
        }
        
        return 0;
    }
    
    /**
     * Milliseconds since the constructor ran; the int cast wraps negative after 2^31 ms, about
     * 24.8 days.
     */
    final int getElapsedMillis() {
        long currentTime = System.currentTimeMillis() - this.startTime;
        return (int)currentTime;
    }
    
    /**
     * Pauses and drops any current FrameTicker, then builds a new one for a nonzero key; key 0
     * leaves no scene.
     */
    int setScene(int inKey) {
        if(this.scene != null) {
            this.scene.pause();
            this.scene = null;
        }
        
        this.sceneId = inKey;
        
        if(this.sceneId != 0) {
            this.scene = new FrameTicker(this.sceneId);
        }
        
        return 0;
    }
    
    /**
     * Works only when not crashed, not paused and with a live surface.
     */
    private synchronized int drawFrame() {
        if(!this.crashed && !this.paused && this.surfaceReady) {
            try{
                // initialize Canvas2
                Canvas2 sb = this.renderState;
                if(sb.initialized != 0) {
                    // lastSize holds the contextVersion the buffers were built for; a mismatch
                    // means onSurfaceCreated made a new context whose buffers must be created
                    // again.
                    if(sb.lastSize != contextVersion) {
                        sb.lastSize = GameRenderer.contextVersion;
                        int[] ids = new int[2];
                        GLES11.glGenBuffers(2, ids, 0);
                        sb.outlineWidth = ids[0];
                        sb.lastRotation = ids[1];
                        GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, sb.outlineWidth);
                        // 65520 bytes hold 3276 vertices: 16-byte position and texture records in
                        // the first 52416 bytes, then 4-byte colours.
                        GLES11.glBufferData(GLES11.GL_ARRAY_BUFFER, 65520, null, GLES11.GL_DYNAMIC_DRAW);
                        short indices[] = new short[19656];
                        int j;
                        int p;
                        int k;
                        
                        // Builds 4 index blocks of 4914 entries (819 quads of 6), block j shifted
                        // by j vertices; quad k uses vertices 4k+j to 4k+j+3 as triangles (0,1,2)
                        // and (0,2,3). For j=0, k=1 that gives 4,5,6,4,6,7; the largest index,
                        // 3278, fits in a short.
                        for(j = 0; j < 4; ++j){
                            p = j * 4914;
                            for(k = 0; k < 819; ++k){
                                indices[k  * 6 + p + 0] = (short) (k * 4 + j);
                                indices[k  * 6 + p + 1] = (short) (k * 4 + j + 1);
                                indices[k  * 6 + p + 2] = (short) (k * 4 + j + 2);
                                indices[k * 6 + p + 3] = (short) (k * 4 + j);
                                indices[k * 6 + p + 4] = (short) (k * 4 + j + 2);
                                indices[k * 6 + p + 5] = (short) (k * 4 + j + 3);
                            }
                        }
                        
                        ShortBuffer buf = ShortBuffer.wrap(indices, 0, 19656);
                        GLES11.glBindBuffer(GLES11.GL_ELEMENT_ARRAY_BUFFER, sb.lastRotation);
                        // 19656 shorts are 39312 bytes.
                        GLES11.glBufferData(GLES11.GL_ELEMENT_ARRAY_BUFFER, 39312, buf, GLES11.GL_STATIC_DRAW);
                    }
                    
                    // set up projection matrix
                    GLES11.glViewport(0, 0, sb.clipMode, sb.textAlign);
                    GLES11.glMatrixMode(GLES11.GL_PROJECTION);
                    GLES11.glLoadIdentity();
                    // Top and bottom are swapped so y grows downwards from a top-left origin;
                    // clipMode and textAlign hold the width and height stored by onSurfaceChanged.
                    GLES11.glOrthof(0, sb.clipMode, sb.textAlign, 0, -1, 1);
                    GLES11.glMatrixMode(GLES11.GL_MODELVIEW);
                    GLES11.glLoadIdentity();
                    
                    GLES11.glEnable(GLES11.GL_BLEND);
                    // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending.
                    GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
                    
                    GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, sb.outlineWidth);
                    GLES11.glBindBuffer(GLES11.GL_ELEMENT_ARRAY_BUFFER, sb.lastRotation);
                    
                    GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
                    GLES11.glEnableClientState(GLES11.GL_TEXTURE_COORD_ARRAY);
                    GLES11.glEnableClientState(GLES11.GL_COLOR_ARRAY);
                    
                    // Offsets are into the bound array buffer and follow the layout above: stride
                    // 16 with position at 0 and texture coordinates at 8, tightly packed colours
                    // from 52416.
                    GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 16, 0);
                    GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 16, 8);
                    GLES11.glColorPointer(4, GLES11.GL_UNSIGNED_BYTE, 0, 52416);
                    
                    // reset Canvas2
                    sb.resetBatch();
                }
                
                // run user init/onStart on first frame
                if(!this.initialized) {
                    // The flag is set before the calls, so a throw inside onInit or onStart is not
                    // retried on the next frame.
                    this.initialized = true;
                    onInit();
                    onStart();
                }
                
                // run user defined logic
                onUpdate();
                
                // draw Canvas2
                sb = this.renderState;
                
                // Checked again after onUpdate, so a frame flushes only if Canvas2 is initialized
                // at that point.
                if(sb.initialized != 0) {
                    sb.flush();
                }
            }catch(Throwable e) {
                this.handleCrash(e);
            }
        }
        
        return 0;
    }
    
    static int queryNative(String inPath) {
        return FileUtil.fileExists(inPath);
    }
    
    static String decodeText(String inPath) {
        String text = "";
        byte[] data = FileUtil.readBytes(inPath);
        
        if(data != null) {
            // Returns an empty string when readBytes yields null.
            text = FileUtil.bytesToString(data);
        }
        return text;
    }
    
    public static void openUrl(String url) {
        // Starts whatever activity handles an ACTION_VIEW of the parsed URI.
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        dmeGame.activity.startActivity(intent);
    }
    
    public synchronized void onDrawFrame(GL10 gl) {
        this.drawFrame();
    }
    
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        // Later size reports leave the Canvas2 dimensions unchanged.
        if(!this.surfaceSized) {
            Canvas2 sb = this.renderState;
            sb.clipMode = width;
            sb.textAlign = height;
            this.surfaceSized = true;
        }
    }
    
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context invalidates old GL names, so the texture id cache is cleared and
        // contextVersion bumped to make drawFrame rebuild its buffers; surfaceReady is set again
        // after onPause cleared it.
        GlTexture.textureIds.clear();
        GameRenderer.contextVersion++;
        
        this.surfaceReady = true;
        if(!this.extensionsQueried) {
            String extensions = gl.glGetString(gl.GL_EXTENSIONS);
            
            // Extensions are found by substring search in the space-separated list.
            if(extensions.indexOf("GL_OES_texture_npot") != -1) {
                this.supportsNpot = true;
            }
            
            if(extensions.indexOf("GL_OES_compressed_ETC1_RGB8_texture") != -1) {
                this.supportsEtc1 = true;
            }
            
            if(extensions.indexOf("GL_EXT_texture_compression_s3tc") != -1) {
                this.supportsS3tc = true;
            }
            
            if(extensions.indexOf("GL_IMG_texture_compression_pvrtc") != -1) {
                this.supportsPvrtc = true;
            }
            
            this.extensionsQueried = true;
            
            Log.w("[dme]", "GL_EXTENSIONS = " + gl.glGetString(gl.GL_EXTENSIONS));
        }
    }
}
