package com.jalmeno.zqzr.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.app.yjy.game.GameSdk;

/**
 * The game's Activity. It builds the GL view with GameScene2 as its renderer, the pool of native
 * text fields that TextFieldHandler shows and hides, feeds touches and keys into the renderer's
 * input state, forwards pause and resume, and sets the shared statics that the game reads
 * (initGlobals).
 */
public class dmeGame extends Activity {
    static dmeGame activity;
    static GameRenderer renderer;
    static GLSurfaceView glView;
    static TextFieldHandler handler;

    /** Native text fields: view id editIdBase + i, the UiElement bound to slot i, and 1 while in use. */
    static int maxEditCount = 16;
    static int editIdBase = 1000;
    static EditText[] editTexts;
    static UiElement[] editElements;
    static int[] editInUse;

    /** Key slots the game reads: 384 + n for touch n, 416 for Back, 27 for Escape. */
    static final int KEY_TOUCH0 = 384;
    static final int KEY_BACK = 416;
    static final int KEY_ESCAPE = 27;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The renderer and its input state read activity in their constructors.
        activity = this;
        handler = new TextFieldHandler();
        final GameScene2 scene = new GameScene2();

        final AbsoluteLayout root = new AbsoluteLayout(this);
        glView = new GameView(this);
        glView.setRenderer(scene);
        // FrameTicker asks for each frame with requestRender.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glView.setOnTouchListener(new TouchHideKeyboardListener(this));
        root.addView(glView, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));

        editTexts = new EditText[maxEditCount];
        editElements = new UiElement[maxEditCount];
        editInUse = new int[maxEditCount];
        for (int i = 0; i < maxEditCount; i++) {
            EditText field = new EditText(this);
            field.setId(editIdBase + i);
            field.setVisibility(View.GONE);
            field.setOnKeyListener(new KeyListener(this));
            field.setOnFocusChangeListener(new FocusChangeListener(this));
            root.addView(field, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
            editTexts[i] = field;
        }
        // The height hidden by the soft keyboard goes to the renderer, which lifts the scene above
        // a focused text field.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int hidden = root.getRootView().getHeight() - visible.bottom;
                scene.lastY = hidden > 0 ? hidden : 0;
            }
        });
        setContentView(root);

        initGlobals(scene);
        // The game SDK, whose logout reaches the game through LogoutListener2, and DataEye's store,
        // which keeps the game's analytics records.
        GameSdk.setLogoutListener(this, new LogoutListener2(this));
        GameSdk.init(this);
        com.dataeye.storage.UiManager.init(this, "dataeye.db");
    }

    /**
     * Sets the statics that the game reads and nothing else assigns, then creates the app object
     * and joins it to the renderer.
     */
    static void initGlobals(GameScene2 scene) {
        Tween.easeSetLinear = easeSet(new LinearEase(), new LinearEase(), new LinearEase());
        Tween.easeSetSine = easeSet(new SineEaseIn(), new SineEaseOut(), new SineEaseInOut());
        Tween.easeSetQuad = easeSet(new QuadEaseIn(), new QuadEaseOut(), new QuadEaseInOut());
        Tween.easeSetCubic = easeSet(new CubicEaseIn(), new CubicEaseOut(), new CubicEaseInOut());
        Tween.easeSetQuart = easeSet(new QuartEaseIn(), new QuartEaseOut(), new QuartEaseInOut());
        Tween.easeSetQuint = easeSet(new QuintEaseIn(), new QuintEaseOut(), new QuintEaseInOut());
        Tween.easeSetExpo = easeSet(new ExpoEaseIn(), new ExpoEaseOut(), new ExpoEaseInOut());
        Tween.easeSetCircular = easeSet(new CircEaseIn(), new CircEaseOut(), new CircEaseInOut());
        Tween.easeSetBack = easeSet(new BackEaseIn(), new BackEaseOut(), new BackEaseInOut());
        Tween.easeSetBounce = easeSet(new BounceEaseIn(), new BounceEaseOut(), new BounceEaseInOut());
        // ElasticEaseInOut computes the elastic ease-in curve; ElasticEaseInOut2 the in-out one.
        Tween.easeSetElastic = easeSet(new ElasticEaseInOut(), new ElasticEaseOut(), new ElasticEaseInOut2());
        Tween.easeSetWobble = easeSet(new ElasticEaseInOut(), new ElasticEaseOut(), new ElasticEaseInOut2());
        Tween.defaultEase = Tween.easeSetLinear.easeIn;

        GameState2.state = scene.inputState;
        InternalPath.resolver = scene;
        SoundPlayer.engine = scene.soundManager;

        RenderState3 state = new RenderState3();
        state.batch = scene.renderState;
        state.canvas = scene.renderState;
        RenderState2.state = state;
        RenderState2.matrix = state.matrix;
        RenderState2.color = new Color2();
        RenderState.scale = 1.0F;
        RenderState.camera = new LexicalComparator();
        RenderState.textureCache = new AscendingIntLookupTree();
        RenderState.soundCache = new FontCache();

        Localizer.table = new ResourceManager();
        EventRing.eventList = new EventItemList();
        MathUtil2.sceneHolder = new DisplayState();
        ColorHolder.config = new HoroscopeConfig();
        SceneSwitcherAccess.holder = new SlotState();
        GameState.currentScene = new GameLayer();
        state.camera = GameState.currentScene;

        // A new Activity in a running process starts from the empty holder of a new process: the
        // objects SplashScene would release belong to the previous resource table.
        GlobalServices.configLoader = null;
        GlobalServices.resourceLoader = null;
        GlobalServices.jsonSerializer = null;
        GlobalServices.gameApi = null;
        GlobalServices.featureGate = null;
        SceneManager app = new SceneManager();
        GlobalServices.sceneManager = app;
        scene.renderer = new SceneHandler(app);
    }

    private static EaseSet easeSet(Easing in, Easing out, Easing inOut) {
        EaseSet set = new EaseSet();
        set.easeIn = in;
        set.easeOut = out;
        set.easeInOut = inOut;
        return set;
    }

    @Override
    protected void onPause() {
        GameSdk.onPause();
        super.onPause();
        renderer.onPause();
        glView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
        renderer.onResume();
        GameSdk.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int key = gameKey(keyCode);
        synchronized (renderer) {
            if (key != 0) {
                renderer.inputState.pressKey(key);
            }
            int ch = event.getUnicodeChar();
            if (ch != 0) {
                renderer.inputState.queueEvent(ch);
            }
        }
        // Back is handled by the game (GameScene), so the Activity does not finish on it.
        return key != 0 || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int key = gameKey(keyCode);
        if (key == 0) {
            return super.onKeyUp(keyCode, event);
        }
        synchronized (renderer) {
            renderer.inputState.releaseKey(key);
        }
        return true;
    }

    private static int gameKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return KEY_BACK;
        }
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            return KEY_ESCAPE;
        }
        return 0;
    }

    /** The GL view; its touches set the touch slots of the renderer's input state. */
    static final class GameView extends GLSurfaceView {
        GameView(dmeGame context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            AccelerometerListener input = renderer.inputState;
            int action = event.getActionMasked();
            synchronized (renderer) {
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int id = event.getPointerId(i);
                    if (id < 32) {
                        input.touchX[id] = event.getX(i);
                        input.touchY[id] = event.getY(i);
                    }
                }
                int index = event.getActionIndex();
                int id = event.getPointerId(index);
                if (id < 32) {
                    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                        input.pressKey(KEY_TOUCH0 + id);
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                            || action == MotionEvent.ACTION_CANCEL) {
                        input.releaseKey(KEY_TOUCH0 + id);
                    }
                }
            }
            return true;
        }
    }
}
