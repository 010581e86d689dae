/*
 * A draggable floating button held in a WindowManager window, with a popup menu of SDK entries;
 * only one instance exists per process. The constructor wires each menu row to its listener. Each
 * touch cancels the pending hide and resets the icon. A drag moves the window, a short tap toggles
 * the popup, and a drag release snaps the button to an edge, saves the position and starts a
 * HideTimer, whose HideTask later makes FloatHandler tuck the icon away.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tz.sdk.listener.LogoutListener;

public final class FloatView extends ImageView {

	/**
	 * Static and shared; LogoutListener2 calls it directly, so it must be set before the logout
	 * row is tapped.
	 */
	public static LogoutListener logoutListener;

	private Bitmap bitmap;
	public PopupWindow popup;
	public WindowManager.LayoutParams layoutParams;
	public WindowManager windowManager;
	private View contentView;
	private SharedPreferences prefs;
	private float touchX;
	private float touchY;
	private float rawX;
	private float rawYAdjusted;
	/**
	 * Position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	private float startRawX;
	private float startRawY;

	/**
	 * A new Rect's top is 0, so the height stays 0 when the system status_bar_height dimension is
	 * not found.
	 */
	public int statusBarHeight = new Rect().top;
	private static FloatView instance;
	private HideTimer hideTimer;
	public final int msgReset = 1;
	public final int msgHide = 2;
	Handler handler = new FloatHandler(this);
	Context context;

	/**
	 * Later calls return the first instance and ignore their arguments, so the first context,
	 * params and window manager are kept.
	 */
	public static FloatView getInstance(Context context,
			WindowManager.LayoutParams param, WindowManager wm) {
		if (instance == null)
			instance = new FloatView(context, param, wm);
		return instance;
	}

	private FloatView(Context context, WindowManager.LayoutParams param,
			WindowManager wm) {
		super(context);
		setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		setImageResource(ResourceIds.drawableId(context, "tz_img_float"));
		setLayoutParams(new WindowManager.LayoutParams(0, -2));
		windowManager = wm;
		layoutParams = param;
		this.context = context;
		int statusBarResId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (statusBarResId > 0)
			statusBarHeight = getResources().getDimensionPixelSize(statusBarResId);
		prefs = context.getSharedPreferences("sdk_location",
				Context.MODE_PRIVATE);
		hideTimer = new HideTimer(this);
		this.context.getSystemService("layout_inflater");
		contentView = LayoutInflater.from(this.context).inflate(
				ResourceIds.layoutId(this.context, "tz_layout_float"), null);
		popup = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		Logger.logInfo((new StringBuilder("initPopupWindow = ")).append(
				AppConfig.boutiqueHidden).toString());
		// When AppConfig.boutiqueHidden is set the boutique row is hidden, but it still gets its
		// listener below.
		if (AppConfig.boutiqueHidden)
			contentView.findViewById(
					ResourceIds.resId(this.context, "tz_ll_boutique"))
					.setVisibility(View.GONE);
		contentView.findViewById(ResourceIds.resId(this.context,
				"tz_ll_boutique")).setOnClickListener(new BoutiqueListener(
				this));
		contentView.findViewById(ResourceIds.resId(this.context,
				"tz_ll_gift")).setOnClickListener(new GiftListener(this));
		contentView.findViewById(ResourceIds.resId(this.context,
				"tz_ll_account")).setOnClickListener(new UserCenterListener(
				this));
		contentView.findViewById(ResourceIds.resId(this.context,
				"tz_ll_notice")).setOnClickListener(new NoticeListener(this));
		contentView.findViewById(ResourceIds.resId(this.context,
				"tz_ll_logout")).setOnClickListener(new LogoutListener2(this));
		contentView.findViewById(ResourceIds.resId(this.context,
				"tz_ll_hide")).setOnClickListener(new DialogListener(this));
	}

	public final void restartHideTimer() {
		hideTimer = new HideTimer(this);
	}

	public final void recycleBitmap() {
		if (bitmap != null)
			bitmap.recycle();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Every touch stops the pending hide and posts message 1, so the full icon shows while the
		// user interacts.
		if (hideTimer != null)
			hideTimer.timer.cancel();
		handler.sendEmptyMessage(1);
		rawX = event.getRawX();
		rawYAdjusted = event.getRawY() - (float) statusBarHeight;
		switch (event.getAction()) {
		case 0: // ACTION_DOWN
			touchX = event.getX();
			touchY = event.getY();
			startRawX = rawX;
			startRawY = rawYAdjusted;
			break;

		case 2: // ACTION_MOVE
			if (popup != null && !popup.isShowing()) {
				// touchX and touchY are the finger's offset inside the view, so the view keeps the
				// same point under the finger while it is dragged.
				layoutParams.x = (int) (rawX - touchX);
				layoutParams.y = (int) (rawYAdjusted - touchY);
				windowManager.updateViewLayout(this, layoutParams);
			}
			break;

		case 1: // ACTION_UP
			// Movement under 5 pixels on both axes counts as a tap; down at (100,500) and up at
			// (103,502) differ by 3 and 2.
			if (Math.abs(rawX - startRawX) < 5F
					&& Math.abs(rawYAdjusted - startRawY) < 5F) {
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
					hideTimer = new HideTimer(this);
				} else {
					hideTimer.timer.cancel();
					int space = (int) (rawX - touchX);
					int width = windowManager.getDefaultDisplay().getWidth();
					// Decoded once and reused; only its width is used, as the popup's x offset so
					// the menu appears beside the button.
					if (bitmap == null)
						bitmap = BitmapFactory.decodeResource(getResources(),
								ResourceIds.drawableId(context, "tz_img_float"));
					// Gravity 3 (LEFT) or 5 (RIGHT) opens the menu on the side of the screen where
					// the button is, with the matching background.
					if (space <= width / 2) {
						contentView
								.setBackgroundResource(ResourceIds.drawableId(
										context, "tz_img_float_left"));
						popup = new PopupWindow(contentView,
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT);
						popup.showAtLocation(this, 3, bitmap.getWidth(), 0);
					} else {
						contentView
								.setBackgroundResource(ResourceIds.drawableId(
										context, "tz_img_float_right"));
						popup = new PopupWindow(contentView,
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT);
						popup.showAtLocation(this, 5, bitmap.getWidth(), 0);
					}
				}
			} else if (popup != null && !popup.isShowing()) {
				int space = (int) (rawX - touchX);
				int width = windowManager.getDefaultDisplay().getWidth();
				// Snaps to the nearer edge: on a 1080-pixel display, 400 is at most 540 so x
				// becomes 0, while 600 gives x 1080.
				if (space <= width / 2)
					width = 0;
				layoutParams.x = width;
				layoutParams.y = (int) (rawYAdjusted - touchY);
				windowManager.updateViewLayout(this, layoutParams);
				hideTimer = new HideTimer(this);
				// The snapped position is saved in the "sdk_location" preferences under "x" and
				// "y".
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(
						"x",
						width);
				editor.putInt("y",
						(int) (rawYAdjusted - touchY));
				editor.commit();
			}
			touchY = 0F;
			touchX = 0F;
			break;
		}
		return false;
	}

}
