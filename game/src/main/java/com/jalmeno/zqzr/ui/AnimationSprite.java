/*
 * Plays a skeletal animation from an animation group and draws its bones. Loading is lazy:
 * initFromObject or initFromGroup set the source, onPreUpdate polls until the data is ready, and
 * onEnterFrame then resolves the group and plays the default action. Once loaded, onPreUpdate
 * advances timing through updateFrame, which fires the begin, loop and finish events through
 * applyColorAndDraw and records after-image snapshots in a ring buffer it manages itself.
 * renderChildren draws those snapshots at stepped alpha and then the live pose through render,
 * which walks the bone draw list, picks each bone's display frame and draws its texture. Play
 * state lives in startTime, pausedElapsed and playing across calls, and most entry points require
 * loaded to be set first.
 */
package com.jalmeno.zqzr.ui;

class AnimationSprite extends DisplayObject
{
	AnimationGroup aniGroup = null;				/*!< 动画组引用 */
	boolean usesObjectNode;				/*!< 是否使用动画对象节点 */
	/**
	 * Action that onEnterFrame plays once loading finishes; play() stores its name here while the
	 * sprite is not yet loaded.
	 */
	String defaultAction;
	boolean pendingPlay;				/*!< 进入舞台时的播放属性信息*/
	String groupName;				/*!< 动画组名称*/
	
	ItemList animationObject = null; /*!< 动画对象节点引用 */
	AscendingParentLinkRbTree bones;	/*!< 表现骨骼集合*/ 
	boolean afterImageEnabled;				/*!< 是否保存残影状态*/
	Queue afterImageBuffer;			/*!< 保存残影状态队列*/
	String currentActionName;			/*!< 当前动作名*/
	Animation currentAnimation;	 	/*!< 当前动作*/
	/**
	 * A value of -1 makes the next updateFrame start the clock and fire ANIMATION_BEGIN.
	 */
	int startTime;					/*!< 动画播放起始时间*/
	/**
	 * Time already played when paused, or -1; startPlaying subtracts it from the scene time to
	 * resume.
	 */
	int pausedElapsed;
	/**
	 * Elapsed time truncated to int, written only by updates that are not stopped.
	 */
	int currentFrame;
	/**
	 * For looping actions, the number of whole cycles since startTime.
	 */
	int frameIndex;
	/**
	 * Cycle count at which ANIMATION_LOOP_BEGIN last fired; play() sets it and frameIndex to 0, so
	 * the first cycle fires no loop event.
	 */
	int lastFrameIndex;
	boolean playing;				/*!< 是否在播放动画*/
	KeyList children;									/*!< 子骨骼节点对象*/

	boolean eventFlagSet;			/*!< 是否设置了事件标识*/
	
	/**
	 * Multiplies the action's duration in updateFrame, so a value of 2 doubles the time one cycle
	 * takes.
	 */
	float playSpeed; 

	/**
	 * Incoming matrix captured at the start of render; drawChildren rebuilds from it so event-time
	 * bone pivots use the last render's parent transform.
	 */
	float matrixA, matrixB, matrixC, matrixD;	/*!< 保存的矩阵参数*/
	float matrixE, matrixF;						           /*!< 保存的坐标参数*/
	/**
	 * When not -1, passed to startTimerTween after a non-looping action finishes.
	 */
	int finishBoneIndex;
	
	// 残影帧间隔
	int nextTrailTime;
	/**
	 * Minimum scene-time gap between after-image snapshots; nextTrailTime holds the time after
	 * which the next one may be taken.
	 */
	int trailDelay;
	// 残影帧数
	int trailLimit;

	/**
	 * Starts unloaded and idle, with the after-image off and every timing marker at -1.
	 */
	AnimationSprite()
	{
		 playSpeed = 1.0F;

		 bones = new AscendingParentLinkRbTree();
		 children = new KeyList();
		 afterImageBuffer = null;
		 afterImageEnabled = false;

		 matrixA = 0.0F;
		 matrixB = 0.0F;
		 matrixC = 0.0F;
		 matrixD = 0.0F;
		 matrixE = 0.0F;
		 matrixF = 0.0F;

		 usesObjectNode = false;
		 eventFlagSet = false;

		 currentActionName = "";
		 defaultAction = "";
		 currentAnimation = null;
		 startTime = -1;
		 pausedElapsed = -1;
		 pendingPlay = false;
		 currentFrame = -1;
		 frameIndex = -1;
		 lastFrameIndex = -1;
		 playing = false;
		 
		 finishBoneIndex = -1;
		 nextTrailTime = -1;

		 groupName = "";

	}
	
	/**
	 * Enabling creates the snapshot buffer, or empties an existing one through updateTweens, which
	 * acts only while the flag is set, so the flag is assigned first; disabling drops the buffer.
	 * Resetting nextTrailTime to -1 lets the next update take a snapshot at once.
	 */
	public final void setAfterImage(boolean enabled, int trailDelay, int trailLimit)
	{
		this.afterImageEnabled = enabled;
		this.trailLimit = trailLimit;
		this.trailDelay = trailDelay;
		this.nextTrailTime = -1;

		if (enabled) {
			if (afterImageBuffer == null) {
				afterImageBuffer = new Queue();
			} else {
				updateTweens();
			}
		} else {
			if (afterImageBuffer != null) {
				updateTweens();
				afterImageBuffer = null;
			} 
		}
	}

	// 计算骨骼位置（不绘制）
	private void drawChildren(float accPosX, float accPosY, float accAng, float accScalX, float accScalY)
	{
		// applyColorAndDraw runs this before dispatching an event, so handlers read bone pivots
		// for the current pose without anything being drawn.
		if (loaded) {
			RenderState2.pushMatrix();  
			RenderState2.setTransform(matrixA, matrixB, matrixC, matrixD, matrixE, matrixF); 
			applyTransform(accPosX, accPosY, accAng, accScalX, accScalY);
			applyMatrix();

			// Same per-bone transform as render: the sprite's saved linear part with the current
			// translation, then the bone's skew and scale; only bones with a display and visible2
			// set are computed.
			for (DrawCommandLinkNode iter = children.first() ; iter != null;iter = iter.left.self()) {
				if (iter.payload.source.bone.displayCount != 0 && iter.payload.target.visible2) {
					iter.payload.target.applyMatrix();
					RenderState2.setTransform(savedM00, savedM10, savedM01, savedM11, RenderState2.state.matrix.m02, RenderState2.state.matrix.m12);
					RenderState2.rotateAround(iter.payload.target.skewX, -iter.payload.target.skewY);
					RenderState2.scale(iter.payload.target.scaleX, iter.payload.target.scaleY);
					iter.payload.target.pivotScreenX = RenderState2.state.matrix.m02;
					iter.payload.target.pivotScreenY = RenderState2.state.matrix.m12;
				}  
			} 
			// Balances the push above; applyTransform does its own push and pop.
			RenderState2.popMatrix();
		}
	}

	/**
	 * With pushTransform, draws under the matrix and clip saved by the last applyTransform and
	 * restores both afterwards. After-image snapshots are drawn first, then timing is re-applied
	 * and the live pose is drawn with the parent's inherited colour.
	 */
	@Override
	public final void renderChildren(boolean pushTransform,  DisplayObject accChild)
	{
		if (pushTransform) { 
			RenderState2.pushMatrix();
			RenderState2.pushClip();

			RenderState2.setTransform(savedM00, savedM10, savedM01, savedM11, savedTx, savedTy);
			RenderState2.setClipRect(boundsX, boundsY, boundsW, boundsH);

			dirty = true;
		}

		// Render the after image.
		if (afterImageEnabled) {
			// Snapshot alphas step by delta from 0 to under 0.8 in iterator order; with 4 entries
			// they are 0, 0.2, 0.4 and 0.6.
			float delta = 0.8f / afterImageBuffer.size();
			
			QueueIterator iter = afterImageBuffer.iterator();
			int i = 0;
			while (iter.hasNext()) {
				QueueItem img = iter.next();
				// Re-poses the bones at the snapshot's recorded time before drawing it.
				aniGroup.applyAction(currentAnimation, this, img.frame, playSpeed, true, -2);
				render(img.x, img.y, img.angle, img.scaleX, img.scaleY, 1.0f, 1.0f, 1.0f, i * delta, 0, false, -1, null);
				i++;
			}
		}

		// Advance the animation without updating the current frame.
		if (playing) {
			// stopped=true only recomputes the pose from the current time; loop and finish events,
			// currentFrame and snapshots are handled by the update from onPreUpdate.
			updateFrame(true);
		}

		if (parent == null) {
			render(x + offsetX, y + offsetY, angle, scaleX * scaleXFactor, scaleY * scaleYFactor, 1, 1, 1, 1, drawOrder, true, -1, accChild);
		} else {
			// Each channel is the parent's render colour times this sprite's inherit factor, e.g.
			// parent alpha 0.5 and inheritA 0.8 give 0.4.
			renderR = parent.renderR * inheritR;
			renderG = parent.renderG * inheritG;
			renderB = parent.renderB * inheritB;
			renderA = parent.renderA * inheritA;
			
			render(x + offsetX, y + offsetY, angle, scaleX * scaleXFactor, scaleY * scaleYFactor, renderR, renderG, renderB, renderA, drawOrder, true, -1, accChild);
		}

		dirty = false;

		if (pushTransform) {
			RenderState2.popMatrix();
			RenderState2.popClip();
			dirty = false;
		}
	}

	/**
	 * Advances the current action from the scene clock. With stopped=false (from onPreUpdate) it
	 * also handles loop wraps, finish, currentFrame and snapshots; with stopped=true (from
	 * renderChildren) it only re-applies the pose. It reads currentAnimation and aniGroup, so play
	 * must have set an action.
	 */
	private void updateFrame(boolean stopped)
	{
		//  Here the animation start
		if (startTime == -1) {
			// The first update after play, or after a start from scratch, starts the clock and
			// fires ANIMATION_BEGIN.
			startTime = GameState.currentScene.frameTime;
			applyColorAndDraw(this, "ANIMATION_BEGIN");
			clearEventFlags();
		}

		// Calculate the current animation frame
		float frameDuration = currentAnimation.duration * playSpeed;
		float elapsed;
		if (currentAnimation.loop) {
			// Cycle count and position within the cycle: with duration 1000, playSpeed 1 and 2500
			// since start, frameIndex is 2 and elapsed is 500.
			frameIndex = (int)((GameState.currentScene.frameTime - startTime) / frameDuration);
			elapsed = (GameState.currentScene.frameTime - startTime) % frameDuration;
			// lastFrameIndex keeps this block to one run per cycle change.
			if (playing && !stopped && frameIndex != lastFrameIndex) {
				// 播放完成后所有的事件要提前触发一次(取最后一帧的值apply到当前帧)
				if (!eventFlagSet) {
					aniGroup.step(currentAnimation, this, frameDuration, playSpeed);
				}
				// 重置事件标识
				clearEventFlags();
				// 还原到初始帧状态
				aniGroup.seekFrame(currentAnimation, this, 0);
				// 执行注册过的默认事件(ANIMATION_LOOP_BEGIN)
				applyColorAndDraw(this, "ANIMATION_LOOP_BEGIN");

				lastFrameIndex = frameIndex;
			}
		} else {
			// Not wrapped, so once the action finishes, elapsed stays at or above frameDuration.
			elapsed = GameState.currentScene.frameTime - startTime;
			if (playing && !stopped) {
				if (elapsed >= frameDuration) {
					// 播放完成后所有的事件要提前触发一次(取最后一帧的值apply到当前帧)
					if (!eventFlagSet) {
						aniGroup.step(currentAnimation, this, frameDuration, playSpeed);
					} 
					playing = false;
					aniGroup.seekFrame(currentAnimation, this, -1);
					applyColorAndDraw(this, "ANIMATION_FINISH");

					if (finishBoneIndex != -1) {
						this.startTimerTween(finishBoneIndex).sourceId = 0;
					}
				}
			}
		}
		if (!stopped) {
			currentFrame = (int)elapsed;
		}

		aniGroup.applyAction(currentAnimation, this, elapsed, playSpeed, !stopped, -2);

		/*!< Handles the animation's after image effect*/
		if (afterImageEnabled && !stopped) {
			// At most one snapshot per trailDelay: with trailDelay 50 and a snapshot at 1000, the
			// next is taken on the first update after 1050.
			if (GameState.currentScene.frameTime > nextTrailTime) {
				nextTrailTime = GameState.currentScene.frameTime + trailDelay;

				QueueItem afterImageState = new QueueItem(); 
				afterImageState.x = x; 
				afterImageState.y = y; 
				afterImageState.scaleX = scaleX;
				afterImageState.scaleY = scaleY;
				afterImageState.angle = angle;
				afterImageState.frame = (int)elapsed;
				afterImageState.time = GameState.currentScene.frameTime;

				// Push into the ring buffer, growing it when full.
				Queue queue = afterImageBuffer;
				// Grows to capacity*2+10 when the push would leave no free slot, e.g. 10 slots
				// become 30, copying entries in order from index 0.
				if (queue.size() + 1 >= queue.capacity) {
					QueueItem[] grown = new QueueItem[queue.capacity * 2 + 10];
					// The contiguous case copies head..tail-1; the wrapped case copies head..end
					// and then 0..tail-1, after which tail equals the entry count.
					if (queue.head <= queue.tail) {
						for (int index = queue.head; index < queue.tail; index++) {
							grown[index - queue.head] = queue.slots[index];
						}
						queue.tail -= queue.head;
						queue.head = 0;
					} else {
						int headCount = queue.capacity - queue.head;
						for (int index = 0; index < headCount; index++) {
							grown[index] = queue.slots[queue.head + index];
						}
						for (int index = 0; index < queue.tail; index++) {
							grown[headCount + index] = queue.slots[index];
						}
						queue.tail += headCount;
						queue.head = 0;
					}
					queue.capacity = Util.arrayLength(grown);
					queue.slots = grown;
				}
				// Writes at tail and advances it, wrapping to 0 at capacity.
				queue.slots[queue.tail] = afterImageState;
				queue.tail++;
				if (queue.tail == queue.capacity) {
					queue.tail = 0;
				}

				// Drop the oldest entry when over the limit.
				if (afterImageBuffer.size() > trailLimit) { 
					Queue oldest = afterImageBuffer;
					oldest.slots[oldest.head] = Queue.emptyNode;
					oldest.head++;
					if (oldest.head == oldest.capacity) {
						oldest.head = 0;
					}
				}
			}
		}
	}

	/**
	 * Empties the after-image ring by overwriting each occupied slot with Queue.emptyNode and
	 * resetting head and tail to 0; it does nothing unless afterImageEnabled is set and the buffer
	 * exists.
	 */
	private void updateTweens()
	{
		if (afterImageEnabled) { 
			if (afterImageBuffer != null) {
				QueueIterator iter = afterImageBuffer.iterator();
				while (iter.hasNext()) {
					iter.next();
				}

				Queue queue = afterImageBuffer;
				// Occupied slots are head..tail-1 when contiguous, or 0..tail-1 plus
				// head..capacity-1 when wrapped.
				if (queue.head <= queue.tail) {
					for (int index = queue.head; index < queue.tail; index++) {
						queue.slots[index] = Queue.emptyNode;
					}
				} else {
					for (int index = 0; index < queue.tail; index++) {
						queue.slots[index] = Queue.emptyNode;
					}
					for (int index = queue.head; index < queue.capacity; index++) {
						queue.slots[index] = Queue.emptyNode;
					}
				}
				queue.head = 0;
				queue.tail = 0;
			}
		}
	}

	/**
	 * Sets lastIndex to -1 on every child draw entry and clears eventFlagSet; when not loaded it
	 * reports through Util.fail and changes nothing.
	 */
	private void clearEventFlags()
	{
		if (!loaded) { 
			Util.fail("[sSprite::CleanupEventFlag] target not loaded");
			return;
		}  
		KeyIterator iter = children.iterator(); 
		while (iter.hasNext()) {
			iter.next().lastIndex = -1;
		}
		eventFlagSet = false; 
	}


	/**
	 * Builds the sprite's world transform on a pushed matrix: translate to the position, rotate by
	 * 360 minus the angle, and scale with flips as negative factors. It records the screen pivot,
	 * saves the matrix and clip shifted by -pivot into the saved and bounds fields that render,
	 * drawChildren and renderChildren reuse, and lays out child panels before popping.
	 */
	private void applyTransform(float accPosX, float accPosY, float accAng, float accScalX, float accScalY)
	{
		RenderState2.pushMatrix();
		RenderState2.translate(accPosX, accPosY);
			
		if (accAng != 0) {
			// The angle turns the other way, e.g. 90 becomes 270.
			RenderState2.rotate(360 - accAng);
		}
			
		if (flipX && flipY) {
			RenderState2.scale(-accScalX, -accScalY);
		} else
		{ 
			if (flipX) {
				RenderState2.scale(-accScalX, accScalY);
			} else if (flipY) {
				RenderState2.scale(accScalX, -accScalY);
			} else {
				RenderState2.scale(accScalX, accScalY);
			}
		}

		// The translation column before the pivot shift is where the pivot point lands on screen.
		pivotScreenX = RenderState2.state.matrix.m02;
		pivotScreenY = RenderState2.state.matrix.m12;
		hasScreen = true;
		// The saved copy is taken after shifting by -pivot; the shift is undone before child
		// layout, so only the saved copy carries it.
		RenderState2.translate(-pivotX, -pivotY);

		savedM00 = RenderState2.state.matrix.m00;
		savedM10 = RenderState2.state.matrix.m10;
		savedM01 = RenderState2.state.matrix.m01;
		savedM11 = RenderState2.state.matrix.m11;
		savedTx = RenderState2.state.matrix.m02;
		savedTy = RenderState2.state.matrix.m12;
		boundsX = RenderState2.state.clipX;
		boundsY = RenderState2.state.clipY;
		boundsW = RenderState2.state.clipWidth;
		boundsH = RenderState2.state.clipHeight;

		RenderState2.translate(pivotX, pivotY);
		if (childList != null) {
			for (DisplayNode iter = childList.firstNode(); iter != null; iter = iter.left.self()) {
				// Paused children are skipped during layout.
				if (iter.payload.paused) {
					continue;
				}
				((PanelNode)Util.castTo(PanelNode.class, iter.payload)).layoutChildren(1.0F, 1.0F, 0.0F, 0.0F);
			}
		}
		RenderState2.popMatrix();
	}

	/**
	 * Updates the inherited render colour when there is a parent, recomputes bone pivots, then
	 * passes the event name to onNamedEvent with accChild.
	 */
	public final void applyColorAndDraw(DisplayObject accChild, String eventName)
	{
		if (parent == null) {
			drawChildren(x + offsetX, y + offsetY, angle, scaleX * scaleXFactor, scaleY * scaleYFactor);
		} else {
			renderR = parent.renderR * inheritR;
			renderG = parent.renderG * inheritG;
			renderB = parent.renderB * inheritB;
			renderA = parent.renderA * inheritA;

			drawChildren(x + offsetX, y + offsetY, angle, scaleX * scaleXFactor, scaleY * scaleYFactor);
		}

		onNamedEvent(accChild, eventName);
	}

	/**
	 * Marks children dirty and not paused, resets the transform and returns this for chaining.
	 */
	public final AnimationSprite prepare()
	{
		type = -1;
		type = 10;
		childrenUpdatePaused = false;
		childrenDirty = true;
		resetTransform(); 
		return this;
	}

	/**
	 * Attaches to a parent at (accX, accY) and binds to a shared object node; usesObjectNode keeps
	 * onClear from releasing the group. It loads at once and returns this if checkIdle is
	 * non-zero; otherwise it returns null, but the sprite stays set up and onPreUpdate finishes
	 * loading later.
	 */
	public final AnimationSprite initFromObject(DisplayObject accParent, int accX, int accY, ItemList userData, String groupName, String defaultAction)
	{
		AnimationSprite result = this;
		setParent(accParent);
		setPosition((float) accX, (float) accY);
		animationObject = userData;

		usesObjectNode = true;
		this.defaultAction = defaultAction;
		pendingPlay = true;
		this.groupName = groupName;
		if (animationObject.checkIdle() != 0) {
			onEnterFrame();
		} else {
			result = null;
		}
		
		return result;
	}

	/**
	 * Like initFromObject, but loads its own group by sheet name at (0,0), which onClear releases;
	 * it returns null while the group is not ready.
	 */
	public final AnimationSprite initFromGroup(DisplayObject accParent, String sheetName, String groupName, String defaultAction)
	{
		AnimationSprite result = this;
		setParent(accParent);
		setPosition(0.0F, 0.0F);

		aniGroup = SpriteGroupLoader.loadSpriteGroup(sheetName);

		usesObjectNode = false;
		this.defaultAction = defaultAction;
		pendingPlay = true;
		this.groupName = groupName;
		if (aniGroup.isReady() != 0) {
			onEnterFrame();
		} else {
			result = null;
		}

		return result;
	}

	@Override
	public final float getOpacity()
	{
		return red;
	}

	@Override
	public final void setOpacity(float factor)
	{
		if (factor < 0.0f) {
			red = 0.0f;
		} else if (factor > 1.0f) {
			red = 1.0f;
		} else {
			red = factor;
			inheritR = factor;
		}
	}

	@Override
	public final float getGreenTint()
	{
		return green;
	}

	@Override
	public final void setGreenTint(float factor)
	{
		if (factor < 0.0f) {
			green = 0.0f;
		} else if (factor > 1.0f) {
			green = 1.0f;
		} else {
			green = factor;
			inheritG = factor;
		}
	}

	@Override
	public final float getAlpha()
	{
		return alpha;
	}

	/**
	 * Clamps to 0..1, e.g. 1.5 gives 1; inheritA changes only when the factor is already in range.
	 */
	@Override
	public final void setOpacityFactor(float factor)
	{
		if (factor < 0.0f) {
			alpha = 0.0f;
		} else if (factor > 1.0f) {
			alpha = 1.0f;
		} else {
			alpha = factor;
			inheritA = factor;
		}
	}

	/**
	 * Before loading, only pendingPlay is recorded. Resuming after pausePlaying backdates
	 * startTime, e.g. paused at 300 and resumed at scene time 5000 gives 4700; otherwise startTime
	 * -1 restarts with ANIMATION_BEGIN. One update runs immediately unless the scene is paused.
	 */
	public final void startPlaying()
	{
		if (!loaded) {
			pendingPlay = true;
			return;
		}
		
		if (!playing) {
			if (pausedElapsed != -1) {
				// Set the start time so as the animation will continue where it was when paused.
				startTime = GameState.currentScene.frameTime - pausedElapsed;
			} else {
				startTime = -1;
			}

			playing = true;
			pausedElapsed = -1;
		}

		if (!GameState.currentScene.paused) {
			onPreUpdate();
		}
	}

	/**
	 * Before loading, only pendingPlay is cleared. A pause before the first update (startTime -1)
	 * leaves pausedElapsed at -1, so the next start begins from zero.
	 */
	public final void pausePlaying()
	{
		if (!loaded) {
			pendingPlay = false;
			return;
		}

		if (playing) {
			playing = false;

			// Store the elapsed time so playing can resume from it.
			if (startTime == -1) {
				pausedElapsed = -1;
			} else {
				pausedElapsed = GameState.currentScene.frameTime - startTime;
			}
		}
	}

	/**
	 * Switches to the named action and rewinds it; before loading, it only stores the name and
	 * playNow for onEnterFrame. It clears after-images, looks up the action only when the name
	 * changed, resets timing, initialises a new action or clears event flags on a replay, then
	 * either starts playing or poses frame 0.
	 */
	public final void play(String actionName, boolean playNow)
	{
		if (!loaded) {
			defaultAction = actionName;
			pendingPlay = playNow;
			return;
		}

		if (aniGroup == null) {
			Util.fail("[sSprite::Play] _aniGroup = null");
			return;
		}  

		// Clear the after image buffer.
		updateTweens();

		// Look up the action by name when it has changed.
		if (currentActionName.compareTo(actionName) != 0) {
			// Linear scan of the group's actions; an unknown name leaves currentAnimation null,
			// which the check below reports.
			ActionNode node = aniGroup.actions.first();
			while (node != null && node.value.name.compareTo(actionName) != 0) {
				node = node.link.self();
			}
			currentAnimation = node != null ? node.value : null;
		}

		// Reset the internal animation numbers.
		startTime = -1;
		pausedElapsed = -1;
		currentFrame = -1;
		frameIndex = 0;
		lastFrameIndex = 0;
		playing = false;

		// Timing is already reset, so a failed lookup leaves the sprite stopped.
		if (currentAnimation == null) {
			Util.fail("[sSprite::Play] can't find action name ->" + actionName);
			return;
		}

		// Initialize the action if it has changed.
		if (currentActionName.compareTo(actionName) != 0) {
			// Only a new name runs initAction; replaying the current action just clears its event
			// flags.
			aniGroup.initAction(currentAnimation, this);
			currentActionName = actionName;
		} else {
			clearEventFlags();
		}

		if (playNow) {
			startPlaying();
		} else {
			// Update the animation at frame 0.
			aniGroup.applyAction(currentAnimation, this, 0.0f, playSpeed, true, -2);
		}
	}

	/**
	 * Completes loading. It marks the sprite loaded and resolves the group from the object node by
	 * groupName, or by the armatureName of the entry after the ring head when no name is given. It
	 * then calls aniGroup.onExit and either plays defaultAction with pendingPlay or hides all
	 * bones.
	 */
	@Override
	public final void onEnterFrame()
	{
		// Load Sprite Group
		loaded = true;
		if (animationObject != null) {
			if (groupName.compareTo("") == 0) {
				// No group name given: use the first group.
				LinkedRing groups = animationObject.list;
				// A head that links to itself means the ring has no groups.
				if (groups.head.left == groups.head) {
					Util.fail("[GetAnimationObjectNode:sAnimationObjectNode] no default group");
				}
				aniGroup = animationObject.find(animationObject.list.head.left.payload.armatureName);
			} else {
				aniGroup = animationObject.find(groupName);
			}
		}

		if (aniGroup == null) {
			Util.fail("[sSprite::Create] can't found animation group ->" + groupName);
			return;
		}

		aniGroup.onExit(this);

		// Set the default animation from the configuration.
		if (defaultAction.compareTo("") != 0) {
			play(defaultAction, pendingPlay);
		} else {
			aniGroup.hideAll(this);
		} 

		onInit();
		onFocusLost(); 
		dirty = true;
	}

	@Override
	public final float getBlueTint()
	{
		return blue;
	}

	@Override
	public final void setBlueTint(float factor)
	{
		if (factor < 0.0f) {
			blue = 0.0f;
		} else if (factor > 1.0f) {
			blue = 1.0f;
		} else {
			blue = factor;
			inheritB = factor;
		}
	}

	/**
	 * Until loaded, polls the object node or the group and loads once it is ready; afterwards,
	 * advances a playing action with events and snapshots.
	 */
	@Override
	public final void onPreUpdate()
	{
		// Not loaded yet: create once the animation data is ready.
		if (!loaded)
		{
			if (animationObject != null) {
				if (animationObject.checkIdle() != 0) {
					onEnterFrame();
				}
			} else if (aniGroup != null) {
				if (aniGroup.isReady() != 0) {
					onEnterFrame(); 
				}
			}
		} else {
			if (playing) {
				updateFrame(false);
			}
		}
	}

	/**
	 * With its own orderedList, the sprite becomes accChild for its content; otherwise the tint
	 * starts white and copies accChild's tint unless this sprite is an ancestor of one of
	 * accChild's ordered entries. As the scene's focusTarget, it only captures the current matrix
	 * and clip into the saved fields that renderChildren(true) draws under, instead of drawing
	 * now.
	 */
	@Override
	public final void layoutChildren(DisplayObject accChild)
	{
		if (orderedList != null) {
			accChild = this;
		} else {
			tintR = 1.0F;
			tintG = 1.0F;
			tintB = 1.0F;
			tintA = 1.0F;
			if (accChild != null) {
				// Inherit the parent's effect colours unless linked to it.
				NodeIterator3 iter = accChild.orderedList.iterator();
				boolean linked = false;
				while (iter.hasNext()) {
					if (isAncestorOf(iter.next())) {
						linked = true;
						break;
					}
				}
				if (!linked) {
					tintR = accChild.tintR;
					tintG = accChild.tintG;
					tintB = accChild.tintB;
					tintA = accChild.tintA;
				}
			}
		}
		if (GameState.currentScene.focusTarget == this) {
			savedM00 = RenderState2.state.matrix.m00;
			savedM10 = RenderState2.state.matrix.m10;
			savedM01 = RenderState2.state.matrix.m01;
			savedM11 = RenderState2.state.matrix.m11;
			savedTx = RenderState2.state.matrix.m02;
			savedTy = RenderState2.state.matrix.m12;
			boundsX = RenderState2.state.clipX;
			boundsY = RenderState2.state.clipY;
			boundsW = RenderState2.state.clipWidth;
			boundsH = RenderState2.state.clipHeight;
		} else {
			renderChildren(false, accChild);
		}
	}
	 
	/**
	 * Draws the skeleton at the given transform and colour. The incoming matrix is saved for
	 * drawChildren, and applyTransform builds the sprite transform. For each visible bone with a
	 * display, it picks the frame, offsets the texture by the frame's pivot, draws it with the
	 * multiplied tint and lays out any content attached to the bone. It returns without drawing
	 * when unloaded and touchable.
	 */
	@Override
	public final void render(float accPosX, float accPosY, float accAng, float accScalX, float accScalY, float accRed, float accGreen, float accBlue, float accAlpha, int drawOrder, boolean updateAnimation, int frame, DisplayObject accChild)
	{
		if (!loaded && isTouchable()) {
			return;
		} 

		RenderState2.pushAlpha();
		RenderState2.setBlendMode(drawOrder);
		RenderState2.pushMatrix();
		
		matrixA = RenderState2.state.matrix.m00;
		matrixB = RenderState2.state.matrix.m10;
		matrixC = RenderState2.state.matrix.m01;
		matrixD = RenderState2.state.matrix.m11;
		matrixE = RenderState2.state.matrix.m02;
		matrixF = RenderState2.state.matrix.m12;

		applyTransform(accPosX, accPosY, accAng, accScalX, accScalY);
		if (touchEnabled && loaded || hasClip) {
			computeHitCorners();
		}
		applyMatrix();
		
		for (DrawCommandLinkNode iter = children.first(); iter != null; iter = iter.left.self()) {
			if (iter.payload.source.bone.displayCount != 0 && iter.payload.target.visible2) {
				iter.payload.target.applyMatrix();
				if (iter.payload.target.touchEnabled) {
					iter.payload.target.computeHitCorners();
				}
				DisplayData boneFrame;
				
				// With several displays, walks the list to the position in the bone's zOrder; an
				// index past the end reports through Util.fail and skips the bone.
				if (iter.payload.source.bone.displayCount != 1) {
					// Pick the frame at the sprite's visual index.
					DisplayDataList frames = iter.payload.source.bone.displays;
					int index = iter.payload.target.zOrder;
					int i = 0;
					DisplayIterator node = frames.iterator();
					while (true) {
						if (!node.hasNext()) {
							Util.fail("index out size(List::Get)");
							boneFrame = null;
							break;
						}
						if (index == i) {
							boneFrame = node.next();
							break;
						}
						node.next();
						i++;
					}
				} else {
					boneFrame = iter.payload.source.bone.display;
				}
			
				if (boneFrame != null && boneFrame.frame.texture.getReadyCount() != 0) {
					// Offset places the pivot: offsetX 100, pivotX 0.5 and offsetRect.left 10 give
					// 40; y is measured with 1 - pivotY.
					boneFrame.frame.texture.texture.setOffset(boneFrame.frame.offsetX * boneFrame.pivotX - boneFrame.frame.offsetRect.left, boneFrame.frame.offsetY * (1.0f - boneFrame.pivotY) - boneFrame.frame.offsetRect.top);

					// Each channel multiplies the bone, passed, sprite and layout colours, scaled
					// to 0..255; with every factor 1 except accRed 0.5, red is 127.5.
					RenderState2.setColorRgb(
						iter.payload.target.red * accRed * 255.0f * red * tintR, 
						iter.payload.target.green * accGreen * 255.0f * green * tintG,
						iter.payload.target.blue * accBlue * 255.0f * blue * tintB
					);
					RenderState2.setAlpha(iter.payload.target.alpha * accAlpha * alpha * tintA);
					
					// Keeps the bone's translation but uses the sprite's saved linear part before
					// applying the bone's skew and scale.
					RenderState2.setTransform(savedM00, savedM10, savedM01, savedM11, RenderState2.state.matrix.m02, RenderState2.state.matrix.m12);
					
					RenderState2.rotateAround(iter.payload.target.skewX, -iter.payload.target.skewY);
					RenderState2.scale(iter.payload.target.scaleX, iter.payload.target.scaleY);

					RenderState2.drawImage(boneFrame.frame.texture.texture, boneFrame.x, boneFrame.y, 
						(int)boneFrame.frame.sourceRect.left, (int)boneFrame.frame.sourceRect.top, 
						(int)boneFrame.frame.sourceRect.right, (int)boneFrame.frame.sourceRect.bottom, 
						-boneFrame.skewX, boneFrame.scaleX, boneFrame.scaleY);
				
					if (iter.payload.target.content != null && iter.payload.target.content.visible2) {
						iter.payload.target.content.updateLayout();
						iter.payload.target.content.layoutChildren(accChild);
					}
				}
			}
		}

		RenderState2.popMatrix();
		RenderState2.popAlpha();
	}

	/**
	 * Searches through findByName with the fixed arguments 15, 0, 0 and casts to PanelNode; when
	 * unloaded, it reports and returns null.
	 */
	public final PanelNode findBone(String name)
	{
		if (!loaded) { 
			Util.fail("[sSprite::FindBoneByName] target not loaded");
			return null;
		}

		return (PanelNode)Util.castTo(PanelNode.class, findByName(name, 15, 0, 0));
	}

	/**
	 * Binary-tree descent on bones by id using the tree's comparator; returns null when unloaded
	 * or not found.
	 */
	public final PanelNode findBoneById(int boneID)
	{
		if (!loaded) { 
			Util.fail("[sSprite::FindBoneByName] target not loaded");
			return null;
		}

		// Binary search in the bone tree.
		ParentLinkRbTree tree = bones;
		PanelNodeTreeNode node = tree.root;
		while (node != null) {
			int cmp = tree.compare(boneID, node.key);
			if (cmp > 0) {
				node = node.right;
			} else if (cmp < 0) {
				node = node.left;
			} else {
				break;
			}
		}
		return node != null ? node.value : null;
	}

	/**
	 * Releases the group unless it came from the object node, releases each non-paused bone in
	 * ascending key order, then drops the draw list and the after-image buffer.
	 */
	@Override
	public final void onClear()
	{ 
		if (!usesObjectNode) {
			aniGroup.release();
		}
		animationObject = null;
		aniGroup = null;

		// Release every bone in key order.
		AscendingParentLinkRbTree boneMap = bones;
		ParentLinkRbTreeHolder range = new ParentLinkRbTreeHolder();
		range.tree = boneMap;
		ModelSlot cursor = new ModelSlot();
		ParentLinkRbTree tree = range.tree;
		PanelNodeTreeNode first;
		if (tree.root == null) {
			first = null;
		} else {
			// The leftmost node holds the smallest key.
			for (first = tree.root; first.left != null; first = first.left) {}
		}
		cursor.node = first;
		while (cursor.node != null) {
			PanelNodeTreeNode current = cursor.node;
			// The in-order successor is found before the current bone is released: the leftmost
			// node of the right subtree, or else the first ancestor reached from a left child.
			PanelNodeTreeNode walker = cursor.node;
			PanelNodeTreeNode successor;
			if (walker.right == null) {
				while (true) {
					successor = walker.parent;
					if (successor == null || walker != successor.right) {
						break;
					}
					walker = successor;
				}
			} else {
				for (successor = walker.right; successor.left != null; successor = successor.left) {}
			}
			cursor.node = successor;
			PanelNode value = current.value;
			if (!value.paused) {
				value.release();
			}
		}
		bones.root = null;
		bones = null;

		if (children != null) {
			for (DrawCommandLinkNode iter2 = children.last(); iter2 != null; iter2 = iter2.right.self()) {
				iter2.payload = null;
			}

			children.clear();
			children = null;
		}

		// Runs while afterImageEnabled may still be set, emptying the buffer before it is dropped.
		updateTweens();
		afterImageBuffer = null;
	}
}
