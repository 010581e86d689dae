/*
 * Moves one display object's X, and optionally its Y and alpha, from start to end values over a
 * duration, with an Easing computing each in-between value. start() must come first because it
 * sets the target, easing, endpoints, duration and clock and clears earlier state. delay(),
 * repeat() and begin() then adjust the tween and return this for chaining. Each update() works out
 * the elapsed time, stores the eased values in the current fields and, at the end of a leg, either
 * finishes or rewinds for the next repeat.
 */
package com.jalmeno.zqzr.ui;

final class Tween
{
	/**
	 * Turns on heading tracking. It snapshots the target's angle as baseAngle for update's heading
	 * maths, returns any angleTween to NodePool.shared and detaches it, then sets reversed. With
	 * no target it reports through Util.fail and returns null instead of this.
	 */
	public final Tween begin()
	{
		if (this.target == null)
		{
			Util.fail("[sTween::SetAdjustAngle] _parent = null");
			return null;
		}
		this.baseAngle = this.target.angle;
		this.currentAngle = this.target.angle;
		if (this.target.angleTween != null)
		{
			NodePool.shared.release(this.target.angleTween);
			this.target.angleTween = null;
		}
		this.reversed = true;
		return this;
	}

	/**
	 * Call after start(), which resets startTime, showOnStart and fadeInDuration. total delays the start;
	 * a nonzero part sets the target's opacity factor to 0, then calls transAlpha(1.0f, part) when
	 * the tween begins.
	 */
	public final Tween delay(final int total, final int part)
	{
		if (this.target != null)
		{
			this.target.unload();
			this.showOnStart = true;
			if (part != 0)
			{
				this.target.setOpacityFactor(0.0f);
				this.fadeInDuration = part;
			}
		}
		// Shifting startTime keeps update idle for total more units; e.g. a tween started at 1000
		// with delay(500, 200) waits until 1500, then fades alpha in over 200.
		this.startTime += total;
		return this;
	}

	/**
	 * Records an id and a second display object beside the target; it returns this for chaining.
	 */
	public final Tween setTargetOf(final int id, final DisplayObject other)
	{
		this.sourceId = id;
		this.secondTarget = other;
		return this;
	}

	/**
	 * n is the current frame, or 0 to use InternalPath's clock; nothing happens before startTime
	 * or once finished.
	 */
	public final void update(final int n)
	{
		if (this.finished)
		{
			return;
		}
		if (n != 0)
		{
			if (this.startTime > n)
			{
				return;
			}
			this.elapsed = n - this.startTime;
		}
		else
		{
			if (this.startTime > InternalPath.resolver.getElapsedMillis())
			{
				return;
			}
			this.elapsed = InternalPath.resolver.getElapsedMillis() - this.startTime;
		}
		// Runs once, on the first update at or after startTime: it stops the target's other tweens
		// and starts any fade-in queued by delay().
		if (this.showOnStart)
		{
			if (this.target != null)
			{
				this.target.stopAllTweens();
			}
			if (this.fadeInDuration != 0)
			{
				this.target.transAlpha(1.0f, this.fadeInDuration);
			}
			this.showOnStart = false;
		}
		// startFrame holds the leg's duration, so this branch marks the end of a leg: the values
		// snap to their end points before the tween finishes or rewinds.
		if (this.elapsed >= this.startFrame)
		{
			this.currentX = this.endX;
			this.currentY = this.endY;
			this.currentAlpha = this.endAlpha;
			if (!this.looping)
			{
				this.finished = true;
				return;
			}
			// Each finished looping leg uses up one count; e.g. repeat(2) sets 4 and gives
			// forward, back, forward and back legs, finishing when the count reaches 0.
			--this.repeatsLeft;
			if (this.repeatsLeft == 0)
			{
				this.finished = true;
				return;
			}
			if (this.unidirectional)
			{
				this.startX = this.fromX;
				this.endX = this.toX;
				this.deltaX = this.endX - this.startX;
				this.currentX = this.startX;
				this.startY = this.fromY;
				this.endY = this.toY;
				this.deltaY = this.endY - this.startY;
				this.currentY = this.startY;
				this.startAlpha = this.fromAlpha;
				this.endAlpha = this.toAlpha;
				this.deltaAlpha = this.endAlpha - this.startAlpha;
				this.currentAlpha = this.startAlpha;
				this.startTime = GameState.currentScene.frameTime;
				return;
			}
			// Legs alternate: pingPong true plays to->from and false plays from->to. The deltas
			// are recomputed so that ease() gets the new direction, and the clock restarts from
			// the scene's frame time.
			this.pingPong = !this.pingPong;
			if (this.pingPong)
			{
				this.startX = this.toX;
				this.endX = this.fromX;
				this.deltaX = this.endX - this.startX;
				this.currentX = this.startX;
				this.startY = this.toY;
				this.endY = this.fromY;
				this.deltaY = this.endY - this.startY;
				this.currentY = this.startY;
				this.startAlpha = this.toAlpha;
				this.endAlpha = this.fromAlpha;
				this.deltaAlpha = this.endAlpha - this.startAlpha;
				this.currentAlpha = this.startAlpha;
				this.startTime = GameState.currentScene.frameTime;
				return;
			}
			this.startX = this.fromX;
			this.endX = this.toX;
			this.deltaX = this.endX - this.startX;
			this.currentX = this.startX;
			this.startY = this.fromY;
			this.endY = this.toY;
			this.deltaY = this.endY - this.startY;
			this.currentY = this.startY;
			this.startAlpha = this.fromAlpha;
			this.endAlpha = this.toAlpha;
			this.deltaAlpha = this.endAlpha - this.startAlpha;
			this.currentAlpha = this.startAlpha;
			this.startTime = GameState.currentScene.frameTime;
		}
		else
		{
			// A negative elapsed is clamped to 0 and the start time is moved to the resolver's
			// clock.
			if (this.elapsed < 0)
			{
				this.elapsed = 0;
				this.startTime = InternalPath.resolver.getElapsedMillis();
			}
			// easeCount chooses the channels: 1 eases X only, 2 adds Y and 3 adds alpha, all with
			// the same easing, elapsed time and duration.
			if (this.easeCount > 0)
			{
				this.currentX = this.ease.ease(this.elapsed, this.startX,
						this.deltaX, this.startFrame);
			}
			if (this.easeCount >= 2)
			{
				this.currentY = this.ease.ease(this.elapsed, this.startY,
						this.deltaY, this.startFrame);
			}
			if (this.easeCount >= 3)
			{
				this.currentAlpha = this.ease.ease(this.elapsed,
						this.startAlpha, this.deltaAlpha, this.startFrame);
			}
			// turn the target toward the direction of movement
			if (this.easeCount == 2 && this.reversed)
			{
				// The heading changes only after X has moved at least one unit since the last
				// sample, so purely vertical motion keeps the old angle. atan2(dx, dy) is measured
				// from the Y axis: motion along +Y gives 0, leaving baseAngle as it is.
				if (MathUtil.abs(this.lastX - this.currentX) >= 1.0f)
				{
					this.currentAngle = this.baseAngle
							- (float) (Math.atan2(this.currentX - this.lastX,
									this.currentY - this.lastY)
									* Util.radToDeg);
					this.lastX = this.currentX;
					this.lastY = this.currentY;
				}
			}
		}
	}

	/**
	 * Resets the tween for X and Y. The duration argument goes into the startFrame field, which
	 * update compares elapsed against. A startFrame argument of 0 starts the tween now on
	 * InternalPath's clock; any other value becomes the absolute start time. Repeats, delay and
	 * heading state are cleared, so begin(), delay() and repeat() must be called afterwards.
	 */
	public final void start(final DisplayObject parent,
			final Easing interpolator, final float startX,
			final float toX, final float startY, final float toY,
			final int duration, final int startFrame)
	{
		this.ease = Tween.defaultEase;
		this.phase = 0;
		this.target = parent;
		this.showOnStart = false;
		this.fadeInDuration = 0;
		this.lastFrame = -1;
		this.ease = interpolator;
		this.startFrame = duration;
		this.finished = false;
		this.reversed = false;
		this.fromX = startX;
		this.toX = toX;
		this.startX = startX;
		this.endX = toX;
		this.deltaX = toX - startX;
		this.currentX = startX;
		this.fromY = startY;
		this.toY = toY;
		this.startY = startY;
		this.endY = toY;
		this.deltaY = toY - startY;
		this.currentY = startY;
		this.repeatsLeft = 1;
		this.pingPong = false;
		this.looping = false;
		this.unidirectional = false;
		this.easeCount = 2;
		this.lastX = this.startX;
		this.lastY = this.startY;
		if (startFrame == 0)
		{
			this.startTime = InternalPath.resolver.getElapsedMillis();
			return;
		}
		this.startTime = startFrame;
	}

	/**
	 * One-axis form: easeCount is 1, and the Y, lastX and lastY fields keep whatever they held
	 * before.
	 */
	public final void start(final DisplayObject parent,
			final Easing interpolator, final float startX,
			final float toX, final int duration, final int startFrame)
	{
		this.ease = Tween.defaultEase;
		this.phase = 0;
		this.target = parent;
		this.showOnStart = false;
		this.fadeInDuration = 0;
		this.lastFrame = -1;
		this.ease = interpolator;
		this.startFrame = duration;
		this.finished = false;
		this.reversed = false;
		this.fromX = startX;
		this.toX = toX;
		this.startX = startX;
		this.endX = toX;
		this.deltaX = toX - startX;
		this.currentX = startX;
		this.repeatsLeft = 1;
		this.pingPong = false;
		this.looping = false;
		this.unidirectional = false;
		this.easeCount = 1;
		if (startFrame == 0)
		{
			this.startTime = InternalPath.resolver.getElapsedMillis();
			return;
		}
		this.startTime = startFrame;
	}

	/**
	 * Turns on looping with ping-pong legs. unidirectional has just been cleared, so repeatsLeft
	 * becomes twice repeatCount, one count per leg; e.g. 3 gives 6 legs.
	 */
	public final Tween repeat(final int repeatCount)
	{
		this.looping = true;
		this.pingPong = false;
		this.unidirectional = false;
		if (this.unidirectional)
		{
			this.repeatsLeft = repeatCount;
		}
		else
		{
			this.repeatsLeft = repeatCount * 2;
		}
		return this;
	}

	static EaseSet easeSetElastic;
	static EaseSet easeSetBack;
	static EaseSet easeSetBounce;
	static EaseSet easeSetCircular;
	static EaseSet easeSetQuad;
	static EaseSet easeSetCubic;
	static EaseSet easeSetSine;
	static EaseSet easeSetExpo;
	static EaseSet easeSetWobble;
	static EaseSet easeSetLinear;
	static EaseSet easeSetQuart;
	static EaseSet easeSetQuint;
	static Easing defaultEase;
	DisplayObject	target;
	boolean		finished;
	MailDialogView		interpolator;
	int			sourceId	= -1;
	DisplayObject	secondTarget;
	/**
	 * Curve used by update for every channel: ease(elapsed, start, delta, duration).
	 */
	Easing			ease;
	int			phase;
	boolean		showOnStart;
	int			fadeInDuration;
	int			lastFrame	= -1;
	/**
	 * Duration of one leg, not a frame index; it is set from start()'s duration argument.
	 */
	int			startFrame;
	/**
	 * Set by begin(); when it is true and two channels are eased, update keeps currentAngle
	 * following the movement.
	 */
	boolean		reversed;
	float			fromX;
	float			toX;
	float			startX;
	float			endX;
	float			deltaX;
	float			currentX;
	float			fromY;
	float			toY;
	float			startY;
	float			endY;
	float			deltaY;
	float			currentY;
	int			repeatsLeft	= 1;
	boolean		pingPong;
	boolean		looping;
	boolean		unidirectional;
	/**
	 * Number of eased channels: 1 for X, 2 for X and Y, 3 for X, Y and alpha.
	 */
	int			easeCount;
	float			lastX;
	float			lastY;
	/**
	 * Start of the current leg on the clock update reads; delay() pushes it later.
	 */
	int			startTime;
	int			elapsed;
	float			endAlpha;
	float			currentAlpha;
	float			fromAlpha;
	float			startAlpha;
	float			toAlpha;
	float			deltaAlpha;
	float			baseAngle;
	float			currentAngle;
	float			tSquared;
	float			tCubed;
	float			coefX1;
	float			coefX2;
	float			coefX3;
	float			coefY1;
	float			coefY2;
	float			coefY3;
	float			auxLimit;
	float			spare10;
	float			spare11;
	float			spare12;
	float			spare13;
	float			spare14;
	float			spare15;
}
