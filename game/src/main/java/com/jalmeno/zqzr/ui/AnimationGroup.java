/*
 * Builds a skeletal animation resource from either JSON text or a binary .xd0 stream. The result
 * is a list of bones with their display images, a list of animations made of per-bone key-frame
 * tracks, and a sprite sheet whose frames the displays point at. load parses JSON at once, but
 * when a binary file exists it only opens the stream and leaves parsing to mount. For a given
 * AnimationSprite, onExit creates one PanelNode per bone and indexes it by bone id; initAction
 * resets those nodes to the bind pose and binds each track of one animation to its node as a
 * DrawCommand in the sprite's children list; applyAction and step then walk those bindings to pose
 * the nodes and fire key events. The bones and actions lists are filled only by the loaders and
 * read by the other methods, while spriteSheet drives the mount and readiness counts.
 */
package com.jalmeno.zqzr.ui;

class AnimationGroup extends ResourceNode
{
	/**
	 * Aggregate sheet holding every atlas the animation uses; it stays null until load's JSON path
	 * or mount's binary path creates it, and while null getMountState reports 0 and bind reports a
	 * failure.
	 */
	SpriteSheet2 spriteSheet;

	/**
	 * Binary .xd0 stream opened by load and consumed by mount, which resets it and sets it back to
	 * null once it has been read.
	 */
	BinaryStream binary;

	/**
	 * Factor applied to JSON bone, skin and key positions; the binary path overwrites it from the
	 * stream but does not multiply stored positions by it.
	 */
	float contentScale;

	/**
	 * Name of the last armature read; each armature overwrites it.
	 */
	String armatureName;

	/**
	 * Bones of every armature in read order, carrying the ids that track lookups and the sprite's
	 * PanelNodes share.
	 */
	BoneList bones;

	/**
	 * Animations appended in read order by both loaders.
	 */
	AnimationList actions;

	/**
	 * Starts empty, with a neutral scale of 1 so JSON coordinates are left unchanged until
	 * content_scale is read.
	 */
	public AnimationGroup()
	{
		this.spriteSheet = null;
		this.binary = null;
		this.contentScale = 1.000000f;
		this.armatureName = "";
		this.bones = new BoneList();
		this.actions = new AnimationList();
	}

	/**
	 * Linear search by exact name (compareTo equal to 0); with duplicate names the first bone in
	 * the list wins, and null means no bone has that name.
	 */
	private BoneData findBone(final String text)
	{
		for (BoneListNode node = bones.first(); node != null; node = node.left.self())
		{
			if (node.payload.name.compareTo(text) == 0) { return node.payload; }
		}
		return null;
	}

	/**
	 * Searches every display of every bone by exact name. A bone with one display keeps it in
	 * display, while two or more live in displays, so both places must be checked; returns the
	 * first match or null.
	 */
	private DisplayData findImage(final String val)
	{
		for (BoneListNode node = bones.first(); node != null; node = node.left.self())
		{
			if (node.payload.displayCount == 0) { continue; }
			if (node.payload.displayCount == 1)
			{
				if (node.payload.display.name.compareTo(val) == 0) { return node.payload.display; }
			}
			else
			{
				final DisplayIterator iterator = node.payload.displays.iterator();
				while (iterator.hasNext())
				{
					final DisplayData display = iterator.next();
					if (display.name.compareTo(val) == 0) { return display; }
				}
			}
		}
		return null;
	}

	/**
	 * Resolves each display's frame from the sprite sheet by its name, so spriteSheet must already
	 * hold every sheet when this runs. The return after Util.fail ends the whole pass at the first
	 * name with no frame, leaving the displays after it unresolved.
	 */
	private void initSkins()
	{
		for (BoneListNode node = bones.first(); node != null; node = node.left.self())
		{
			if (node.payload.displayCount == 0) { continue; }
			if (node.payload.displayCount == 1)
			{
				node.payload.display.frame = spriteSheet.getFrame(node.payload.display.name);
				if (node.payload.display.frame == null)
				{
					Util.fail("[sCocoStudioAnimation::_InitObjectSkin] getframe = null " + node.payload.display.name);
					return;
				}
			}
			else
			{
				final DisplayIterator iterator = node.payload.displays.iterator();
				while (iterator.hasNext())
				{
					final DisplayData display = iterator.next();
					display.frame = spriteSheet.getFrame(display.name);
					if (display.frame == null)
					{
						Util.fail("[sCocoStudioAnimation::_InitObjectSkin] getframe = null " + display.name);
						return;
					}
				}
			}
		}
	}

	/**
	 * Reports 0 until some loader has created the sprite sheet, whatever the base class state
	 * says.
	 */
	@Override
	public final int getMountState()
	{
		return spriteSheet == null ? 0 : super.getMountState();
	}

	/**
	 * Prepares a sprite to play one animation: it clears the sprite's bindings, puts every bone's
	 * PanelNode back to its bind pose, then adds one DrawCommand per track of the action. Bones
	 * are found by the ids that onExit gave the sprite's nodes, so a missing id stops the method
	 * before any track is bound.
	 */
	public final void initAction(final Animation action, final AnimationSprite parent)
	{
		if (parent == null) { Util.fail("[sAnimationGroup::InitAction] parent = null"); }
		if (action == null) { Util.fail("[sAnimationGroup::InitAction] action = null"); }
		final KeyIterator iterator = parent.children.iterator();
		while (iterator.hasNext()) { iterator.next(); }
		// Old bindings are dropped so tracks of a previously bound animation no longer drive the
		// bones.
		parent.children.clear();
		for (BoneListNode node = bones.first(); node != null; node = node.left.self())
		{
			final PanelNode items = parent.findBoneById(node.payload.id);
			if (items == null) { Util.fail("[sAnimationGroup::InitAction] find bone = null"); return; }
			// Bone z is stored as an int and used here as the rotation in the bind pose.
			items.setRotation((float) node.payload.z);
			items.skewX = node.payload.skewX;
			items.skewY = node.payload.skewY;
			items.setPosition(node.payload.x, node.payload.y);
			items.setScale(node.payload.scaleX, node.payload.scaleY);
		}
		final TrackList tracks = action.tracks;
		TrackNode trackNode;
		// The track list is circular around a sentinel head, so head.left pointing back at head
		// means the action has no tracks.
		if (tracks.head.left != tracks.head)
		{
			trackNode = tracks.head.left;
		}
		else
		{
			trackNode = null;
		}
		for (; trackNode != null; trackNode = trackNode.left.self())
		{
			final PanelNode bone = parent.findBoneById(trackNode.payload.bone.id);
			final DrawCommand binding = new DrawCommand();
			binding.target = bone;
			binding.source = trackNode.payload;
			// -1 sits just below the first key index 0, so step and applyAction treat key 0 as the
			// next consecutive key and fire only its event rather than scanning a range.
			binding.lastIndex = -1;
			// appends the binding at the end of the parent's circular list
			final KeyList children = parent.children;
			final DrawCommandLinkNode link = new DrawCommandLinkNode();
			final DrawCommandLinkNode head = children.m_head;
			final DrawCommandLinkNode tail = children.m_head.right;
			link.left = head;
			link.right = tail;
			link.left.right = link;
			link.right.left = link;
			link.payload = binding;
		}
	}

	/**
	 * Fires the events of keys the sprite has passed, without posing any bone. fr is elapsed time,
	 * and dividing it by frameTime times dt gives the frame: fr 500 with frameTime 16.67 and dt 1
	 * gives frame 29. Each binding keeps in lastIndex the index of the last key whose events ran.
	 */
	public final void step(final Animation a, final AnimationSprite p, final float fr, final float dt)
	{
		final int frame = (int) (fr / (a.frameTime * dt));
		for (DrawCommandLinkNode link = p.children.first(); link != null; link = link.left.self())
		{
			KeyFrame current = null;
			int index = 0;
			boolean beforeFirst;
			// Finds the key whose span holds frame by advancing while the next key starts at or
			// before it. Keys at frames 0, 10 and 20 give key 10 for frame 15 and key 20 for frame
			// 25, since the last key is compared with itself and stops the scan. Only the first
			// key can report beforeFirst, because later keys are entered only once frame has
			// reached them.
			while (true)
			{
				if (index < Util.arrayLength(link.payload.source.frames))
				{
					current = link.payload.source.frames[index];
					KeyFrame following;
					if (index < Util.arrayLength(link.payload.source.frames) - 1)
					{
						following = link.payload.source.frames[index + 1];
					}
					else
					{
						following = current;
					}
					if (frame < current.frameIndex)
					{
						beforeFirst = true;
						break;
					}
					if (frame >= following.frameIndex && following != current)
					{
						index++;
						continue;
					}
				}
				beforeFirst = false;
				break;
			}
			// Nothing happens before the first key, or while the key found is still the one whose
			// events already ran.
			if (!beforeFirst && link.payload.lastIndex != current.index)
			{
				// One step forward fires only the current key's event, if it has one. A jump over
				// several keys instead fires, in array order, every event whose key index is after
				// lastIndex and up to the current one; when the index moves backwards that range
				// is empty and nothing fires.
				if (link.payload.lastIndex + 1 == current.index)
				{
					if (current.event.compareTo("") != 0)
					{
						// The sprite is posed at the key's frame through a seek before the event
						// is handed to applyColorAndDraw.
						seekFrame(a, p, current.frameIndex);
						p.applyColorAndDraw(p, current.event);
					}
				}
				else
				{
					for (int k = 0; k < Util.arrayLength(link.payload.source.frames); k++)
					{
						if (link.payload.source.frames[k].index > link.payload.lastIndex && link.payload.source.frames[k].index <= current.index && link.payload.source.frames[k].event.compareTo("") != 0)
						{
							seekFrame(a, p, link.payload.source.frames[k].frameIndex);
							p.applyColorAndDraw(p, link.payload.source.frames[k].event);
						}
					}
				}
				// The key is recorded even when the index went backwards, so the next forward step
				// counts from it.
				link.payload.lastIndex = current.index;
				// The loaders set frameCount to the largest key frameIndex, so this flags reaching
				// the final key of the sprite's current animation.
				if (current.frameIndex == p.currentAnimation.frameCount)
				{
					p.eventFlagSet = true;
				}
			}
		}
	}

	/**
	 * Poses every bound bone for one moment. With flush -2 the moment comes from time fr scaled by
	 * dt, displays are switched and events may fire. Any other flush is a frame number used
	 * directly with the unscaled frameTime, and only transforms and colours change. For each
	 * binding it picks the key pair around the frame and either holds a key or eases between the
	 * pair.
	 */
	public final void applyAction(final Animation a, final AnimationSprite p, final float fr, final float dt, final boolean extend, final int flush)
	{
		float frameTime;
		int frame;
		// With -2, fr 250, frameTime 16.67 and dt 1 give frame 14.
		if (flush == -2)
		{
			frameTime = a.frameTime * dt;
			frame = (int) (fr / frameTime);
		}
		else
		{
			frameTime = a.frameTime;
			frame = flush;
		}
		DrawCommandLinkNode link = p.children.first();
		Easing easing = null;
		for (; link != null; link = link.left.self())
		{
			KeyFrame to = null;
			KeyFrame following = null;
			int index = 0;
			boolean beforeFirst;
			KeyFrame from;
			// Same scan as in step, but it ends with from as the key at or before frame and to as
			// the key after it. The two are the same key when frame is past the last key, and both
			// are the first key when frame is before it.
			while (true)
			{
				if (index < Util.arrayLength(link.payload.source.frames))
				{
					to = link.payload.source.frames[index];
					if (index < Util.arrayLength(link.payload.source.frames) - 1)
					{
						following = link.payload.source.frames[index + 1];
					}
					else
					{
						following = to;
					}
					if (frame < to.frameIndex)
					{
						beforeFirst = true;
						from = to;
						break;
					}
					if (frame >= following.frameIndex && following != to)
					{
						index++;
						continue;
					}
				}
				from = to;
				to = following;
				beforeFirst = false;
				break;
			}
			// Display switching happens only on time-driven calls, so a seek leaves each bone's
			// shown image as it was; a negative displayIndex unloads the target instead.
			if (flush == -2)
			{
				if (from.displayIndex >= 0)
				{
					link.payload.target.findChildByState(from.displayIndex);
				}
				else
				{
					link.payload.target.unload();
				}
			}
			// from and to differ only while frame is inside a span between two keys.
			if (to != from)
			{
				// Both values are in the same units as fr: keys at frames 10 and 20 with frameTime
				// 16.67 give a start of 166.7 and a duration of 166.7.
				final float duration = (to.frameIndex - from.frameIndex) * frameTime;
				final float start = from.frameIndex * frameTime;
				// picks the easing curve for the key's tween type
				final int easeType = from.easeType;
				if (easeType == 0)
				{
					easing = Tween.easeSetLinear.easeIn;
				}
				else if (easeType == 1)
				{
					easing = Tween.easeSetSine.easeIn;
				}
				else if (easeType == 2)
				{
					easing = Tween.easeSetSine.easeOut;
				}
				else if (easeType == 3)
				{
					easing = Tween.easeSetSine.easeInOut;
				}
				else if (easeType == 4)
				{
					easing = Tween.easeSetQuad.easeIn;
				}
				else if (easeType == 5)
				{
					easing = Tween.easeSetQuad.easeOut;
				}
				else if (easeType == 6)
				{
					easing = Tween.easeSetQuad.easeInOut;
				}
				else if (easeType == 7)
				{
					easing = Tween.easeSetCubic.easeIn;
				}
				else if (easeType == 8)
				{
					easing = Tween.easeSetCubic.easeOut;
				}
				else if (easeType == 9)
				{
					easing = Tween.easeSetCubic.easeInOut;
				}
				else if (easeType == 10)
				{
					easing = Tween.easeSetQuart.easeIn;
				}
				else if (easeType == 11)
				{
					easing = Tween.easeSetQuart.easeOut;
				}
				else if (easeType == 12)
				{
					easing = Tween.easeSetQuart.easeInOut;
				}
				else if (easeType == 13)
				{
					easing = Tween.easeSetQuint.easeIn;
				}
				else if (easeType == 14)
				{
					easing = Tween.easeSetQuint.easeOut;
				}
				else if (easeType == 15)
				{
					easing = Tween.easeSetQuint.easeInOut;
				}
				else if (easeType == 16)
				{
					easing = Tween.easeSetExpo.easeIn;
				}
				else if (easeType == 17)
				{
					easing = Tween.easeSetExpo.easeOut;
				}
				else if (easeType == 18)
				{
					easing = Tween.easeSetExpo.easeInOut;
				}
				else if (easeType == 19)
				{
					easing = Tween.easeSetCircular.easeIn;
				}
				else if (easeType == 20)
				{
					easing = Tween.easeSetCircular.easeOut;
				}
				else if (easeType == 21)
				{
					easing = Tween.easeSetCircular.easeInOut;
				}
				else if (easeType == 22)
				{
					easing = Tween.easeSetWobble.easeInOut;
				}
				else if (easeType == 23)
				{
					easing = Tween.easeSetElastic.easeOut;
				}
				else if (easeType == 24)
				{
					easing = Tween.easeSetElastic.easeInOut;
				}
				else if (easeType == 25)
				{
					easing = Tween.easeSetBack.easeIn;
				}
				else if (easeType == 26)
				{
					easing = Tween.easeSetBack.easeOut;
				}
				else if (easeType == 27)
				{
					easing = Tween.easeSetBack.easeInOut;
				}
				// A change of display between the two keys is not tweened: the bone holds the from
				// key until the next key's frame is reached.
				if (to.displayIndex != from.displayIndex)
				{
					link.payload.target.setX(from.x + link.payload.source.bone.x);
					link.payload.target.setY(from.y + link.payload.source.bone.y);
					link.payload.target.setScaleX(from.scaleX * link.payload.source.bone.scaleX);
					link.payload.target.setScaleY(from.scaleY * link.payload.source.bone.scaleY);
					link.payload.target.skewX = from.skewX + link.payload.source.bone.skewX;
					link.payload.target.skewY = from.skewY + link.payload.source.bone.skewY;
					link.payload.target.red = from.red;
					link.payload.target.green = from.green;
					link.payload.target.blue = from.blue;
					link.payload.target.alpha = from.alpha;
					if (link.payload.target.zOrder != from.zOrder)
					{
						link.payload.target.zOrder = from.zOrder;
					}
				}
				else
				{
					// Elapsed time into the span, truncated to an int. Continuing the example, fr
					// 250 gives (int)(250 - 166.7) = 83 of the 166.7 span, while a seek to frame
					// 14 gives (int)(14 * 16.67 - 166.7) = 66.
					int time;
					if (flush == -2)
					{
						time = (int) (fr - start);
					}
					else
					{
						time = (int) (frame * frameTime - start);
					}
					// Each property is eased from its from value by the difference to the to value
					// over duration, and equal values skip the curve. Positions and skews are
					// offsets added to the bone's bind pose and scales are factors multiplied into
					// it, while colours are set without the bone.
					if (from.x != to.x)
					{
						link.payload.target.setX(easing.ease(time, from.x, to.x - from.x, duration) + link.payload.source.bone.x);
					}
					else
					{
						link.payload.target.setX(from.x + link.payload.source.bone.x);
					}
					if (from.y != to.y)
					{
						link.payload.target.setY(easing.ease(time, from.y, to.y - from.y, duration) + link.payload.source.bone.y);
					}
					else
					{
						link.payload.target.setY(from.y + link.payload.source.bone.y);
					}
					if (from.scaleX != to.scaleX)
					{
						link.payload.target.setScaleX(easing.ease(time, from.scaleX, to.scaleX - from.scaleX, duration) * link.payload.source.bone.scaleX);
					}
					else
					{
						link.payload.target.setScaleX(from.scaleX * link.payload.source.bone.scaleX);
					}
					if (from.scaleY != to.scaleY)
					{
						link.payload.target.setScaleY(easing.ease(time, from.scaleY, to.scaleY - from.scaleY, duration) * link.payload.source.bone.scaleY);
					}
					else
					{
						link.payload.target.setScaleY(from.scaleY * link.payload.source.bone.scaleY);
					}
					if (from.skewX != to.skewX)
					{
						link.payload.target.skewX = easing.ease(time, from.skewX, to.skewX - from.skewX, duration) + link.payload.source.bone.skewX;
					}
					else
					{
						link.payload.target.skewX = from.skewX + link.payload.source.bone.skewX;
					}
					if (from.skewY != to.skewY)
					{
						link.payload.target.skewY = easing.ease(time, from.skewY, to.skewY - from.skewY, duration) + link.payload.source.bone.skewY;
					}
					else
					{
						link.payload.target.skewY = from.skewY + link.payload.source.bone.skewY;
					}
					if (from.red != to.red)
					{
						link.payload.target.red = easing.ease(time, from.red, to.red - from.red, duration);
					}
					else
					{
						link.payload.target.red = from.red;
					}
					if (from.green != to.green)
					{
						link.payload.target.green = easing.ease(time, from.green, to.green - from.green, duration);
					}
					else
					{
						link.payload.target.green = from.green;
					}
					if (from.blue != to.blue)
					{
						link.payload.target.blue = easing.ease(time, from.blue, to.blue - from.blue, duration);
					}
					else
					{
						link.payload.target.blue = from.blue;
					}
					if (from.alpha != to.alpha)
					{
						link.payload.target.alpha = easing.ease(time, from.alpha, to.alpha - from.alpha, duration);
					}
					else
					{
						link.payload.target.alpha = from.alpha;
					}
					// z order is assigned only when it differs from the current one.
					if (link.payload.target.zOrder != from.zOrder)
					{
						link.payload.target.zOrder = from.zOrder;
					}
				}
			}
			else if (beforeFirst)
			{
				// Before the first key the bone keeps its bind pose, but it takes the first key's
				// colours and z order.
				link.payload.target.setX(link.payload.source.bone.x);
				link.payload.target.setY(link.payload.source.bone.y);
				link.payload.target.setScaleX(link.payload.source.bone.scaleX);
				link.payload.target.setScaleY(link.payload.source.bone.scaleY);
				link.payload.target.skewX = link.payload.source.bone.skewX;
				link.payload.target.skewY = link.payload.source.bone.skewY;
				link.payload.target.red = from.red;
				link.payload.target.green = from.green;
				link.payload.target.blue = from.blue;
				link.payload.target.alpha = from.alpha;
				if (link.payload.target.zOrder != from.zOrder)
				{
					link.payload.target.zOrder = from.zOrder;
				}
			}
			else
			{
				// Past the last key the bone holds the from key.
				link.payload.target.setX(from.x + link.payload.source.bone.x);
				link.payload.target.setY(from.y + link.payload.source.bone.y);
				link.payload.target.setScaleX(from.scaleX * link.payload.source.bone.scaleX);
				link.payload.target.setScaleY(from.scaleY * link.payload.source.bone.scaleY);
				link.payload.target.skewX = from.skewX + link.payload.source.bone.skewX;
				link.payload.target.skewY = from.skewY + link.payload.source.bone.skewY;
				link.payload.target.red = from.red;
				link.payload.target.green = from.green;
				link.payload.target.blue = from.blue;
				link.payload.target.alpha = from.alpha;
				if (link.payload.target.zOrder != from.zOrder)
				{
					link.payload.target.zOrder = from.zOrder;
				}
			}
			// Events fire only on time-driven calls with extend set, so the seeks made while
			// firing an event never fire events themselves. The range loop stops as soon as a key
			// index passes from.index, so it relies on keys being stored in index order.
			if (!beforeFirst && extend && flush == -2 && link.payload.lastIndex != from.index)
			{
				if (link.payload.lastIndex + 1 == from.index)
				{
					if (from.event.compareTo("") != 0)
					{
						seekFrame(a, p, from.frameIndex);
						p.applyColorAndDraw(p, from.event);
					}
				}
				else
				{
					for (int k = 0; k < Util.arrayLength(link.payload.source.frames) && link.payload.source.frames[k].index <= from.index; k++)
					{
						if (link.payload.source.frames[k].index > link.payload.lastIndex && link.payload.source.frames[k].event.compareTo("") != 0)
						{
							seekFrame(a, p, link.payload.source.frames[k].frameIndex);
							p.applyColorAndDraw(p, link.payload.source.frames[k].event);
						}
					}
				}
				link.payload.lastIndex = from.index;
				// Unlike step, this flags any key at or after the frame before the last one, for
				// example key frame 29 when frameCount is 30.
				if (from.frameIndex >= p.currentAnimation.frameCount - 1)
				{
					p.eventFlagSet = true;
				}
			}
		}
	}

	/**
	 * Poses the sprite at frame fr through applyAction with extend false, so no display changes
	 * and no events. The zero time and dt are never read, because flush is not -2.
	 */
	public final void seekFrame(final Animation a, final AnimationSprite p, final int fr)
	{
		final int frame;
		// Replacing negatives means frame can never equal -2, the value that applyAction reads as
		// a time-driven call and that would make dt 0 a divisor.
		if (fr < 0)
		{
			frame = 0x999999;
		}
		else
		{
			frame = fr;
		}
		applyAction(a, p, 0f, 0f, false, frame);
	}

	/**
	 * Creates the sprite's bone nodes from the bone list, each in its bind pose, and indexes them
	 * by bone id in parent.bones. It then attaches every child of the sprite's childList to the
	 * node its parentName names. A duplicate id replaces the node stored earlier rather than
	 * adding a second entry.
	 */
	public final void onExit(final AnimationSprite parent)
	{
		if (parent == null)
		{
			Util.fail("[sAnimationGroup::InitAnimationObject] parent = null");
		}
		BoneListNode node = bones.first();
		while (node != null)
		{
			// setup runs before any field is set; each node takes the bone's name, parent name, id
			// and bind pose, and keeps the BoneData itself.
			final PanelNode bone = new PanelNode().setup();
			bone.setParent(parent);
			bone.name = node.payload.name;
			bone.parentName = node.payload.parent;
			bone.id = node.payload.id;
			bone.setRotation((float) node.payload.z);
			bone.skewX = node.payload.skewX;
			bone.skewY = node.payload.skewY;
			bone.setPosition(node.payload.x, node.payload.y);
			bone.setScale(node.payload.scaleX, node.payload.scaleY);
			bone.boneData = node.payload;
			// Bones with more than one display get clipping enabled, and unload then runs on every
			// new node before it is indexed.
			if (node.payload.displayCount > 1)
			{
				bone.clipEnabled = true;
			}
			bone.unload();
			// registers the bone by id in the parent's red-black tree
			final ParentLinkRbTree tree = parent.bones;
			final int key = bone.id;
			// Plain binary-search descent by id, remembering the last node and the last comparison
			// so that a new node can be hung on the right side.
			PanelNodeTreeNode current = tree.root;
			int comparison = 0;
			PanelNodeTreeNode parentNode = null;
			while (current != null)
			{
				comparison = tree.compare(key, current.key);
				if (comparison > 0)
				{
					parentNode = current;
					current = current.right;
				}
				else if (comparison < 0)
				{
					parentNode = current;
					current = current.left;
				}
				else
				{
					break;
				}
			}
			// An id already in the tree only has its value replaced, so no rebalancing is needed.
			if (current != null)
			{
				current.value = bone;
			}
			else
			{
				PanelNodeTreeNode added = new PanelNodeTreeNode();
				added.key = key;
				added.value = bone;
				// -1 plays the red role and 1 the black role: a new node starts as -1, and the
				// loop below restores the rule that no -1 node has a -1 parent.
				added.color = -1;
				added.parent = parentNode;
				if (parentNode != null)
				{
					if (comparison > 0)
					{
						parentNode.right = added;
					}
					else
					{
						parentNode.left = added;
					}
					// When the uncle is also -1, recolouring pushes the conflict two levels up;
					// otherwise one or two rotations end it. The second half mirrors the first
					// with left and right swapped.
					while (added.parent != null && added.parent.color == -1 && added.parent.parent != null)
					{
						if (added.parent == added.parent.parent.left)
						{
							final PanelNodeTreeNode uncle = added.parent.parent.right;
							if (uncle != null && uncle.color == -1)
							{
								added.parent.color = 1;
								uncle.color = 1;
								uncle.parent.color = -1;
								added = uncle.parent;
								continue;
							}
							if (added == added.parent.right)
							{
								added = added.parent;
								tree.rotateLeft(added);
							}
							added.parent.color = 1;
							added.parent.parent.color = -1;
							tree.rotateRight(added.parent.parent);
							continue;
						}
						final PanelNodeTreeNode uncle = added.parent.parent.left;
						if (uncle != null && uncle.color == -1)
						{
							added.parent.color = 1;
							uncle.color = 1;
							uncle.parent.color = -1;
							added = uncle.parent;
							continue;
						}
						if (added == added.parent.left)
						{
							added = added.parent;
							tree.rotateRight(added);
						}
						added.parent.color = 1;
						added.parent.parent.color = -1;
						tree.rotateLeft(added.parent.parent);
					}
					// The root is set to 1 after every insertion below it.
					tree.root.color = 1;
				}
				else
				{
					// The first node becomes the root directly.
					tree.root = added;
				}
			}
			node = node.left.self();
		}
		// Parents are linked by name only after all bones exist, so a bone may name a parent that
		// appears later in the list. An empty parentName leaves the child attached where it
		// already is.
		if (parent.childList != null)
		{
			final NodeIterator3 iterator = parent.childList.iterator();
			while (iterator.hasNext())
			{
				final DisplayObject child = iterator.next();
				if (child.parentName.compareTo("") != 0)
				{
					final DisplayObject found = parent.findByName(child.parentName, -2, 0, 0);
					if (found != null)
					{
						child.setParent(found);
						continue;
					}
					Util.fail("[sAnimationGroup::InitAnimationObject] can't found parent ->" + child.parentName);
				}
			}
		}
	}

	/**
	 * Picks the source: if an .xd0 file resolves internally, only the stream is opened and ready
	 * set, and mount parses it; otherwise the localized text is parsed as JSON right away. Each
	 * required key that is missing is reported through Util.fail.
	 */
	public final void load(final String filename)
	{
		if (InternalPath.lookupInternal(Localizer.table.resolvePath(filename) + ".xd0", true) == 1)
		{
			binary = BinaryStream.open(Localizer.table.resolvePath(filename) + ".xd0");
			ready = true;
		}
		else
		{
			final String text = Localizer.localize(filename);
			if (text.length() == 0)
			{
				Util.fail("[sCocoStudioAnimation.Load] load " + filename + " failed.");
			}
			else
			{
				// The parsed root is cast to an object, and each top-level key is checked for
				// presence before use.
				final JsonObject root = (JsonObject) Util.castTo(JsonObject.class, JsonParser.parse(text));
				if (root.get("config_file_path") != null)
				{
					final JsonArray configFiles = (JsonArray) Util.castTo(JsonArray.class, root.get("config_file_path"));
					spriteSheet = new SpriteSheet2();
					// The resolution folders are stripped before the directory is taken, so sheet
					// names are relative to the plain path: "HIGH_RES/anim/hero.json" gives the
					// directory "anim/", and a path without a slash gives "".
					final String basePath = Util.replaceAll(Util.replaceAll(Util.replaceAll(this.path, "STD_RES/", ""), "LOW_RES/", ""), "HIGH_RES/", "");
					int lastIndex = basePath.lastIndexOf("/");
					String directory;
					if (lastIndex != -1)
					{
						lastIndex++;
						directory = Util.substring(basePath, 0, lastIndex);
					}
					else
					{
						directory = "";
					}
					final JsonIterator fileIterator = configFiles.items.iterator();
					while (fileIterator.hasNext())
					{
						final JsonString file = (JsonString) Util.castTo(JsonString.class, fileIterator.next());
						spriteSheet.loadSheet(directory + file.value());
					}
					if (root.get("content_scale") != null)
					{
						contentScale = root.getFloat("content_scale", 1.0F);
					}
					if (root.get("armature_data") != null)
					{
						final JsonArray armatures = (JsonArray) Util.castTo(JsonArray.class, root.get("armature_data"));
						if (armatures == null)
						{
							Util.fail("[sCocoStudioAnimation.Load] load " + filename + " no key:armature_data");
						}
						else
						{
							// Ids start at 20481, since the counter is incremented before each
							// bone takes it, and keep counting across armatures, so bones of
							// different armatures never share an id.
							int boneId = 20480;
							final JsonIterator armatureIterator = armatures.items.iterator();
							while (armatureIterator.hasNext())
							{
								final JsonObject armature = (JsonObject) Util.castTo(JsonObject.class, armatureIterator.next());
								armature.getFloat("version", 1.0F);
								armatureName = armature.getString("name", "");
								if (armature.get("bone_data") != null)
								{
									final JsonIterator boneIterator = ((JsonArray) Util.castTo(JsonArray.class, armature.get("bone_data"))).items.iterator();
									while (boneIterator.hasNext())
									{
										final JsonValue boneItem = boneIterator.next();
										boneId++;
										final JsonObject boneJson = (JsonObject) Util.castTo(JsonObject.class, boneItem);
										final BoneData boneData = new BoneData();
										bones.add(boneData);
										boneData.id = boneId;
										boneData.name = boneJson.getString("name", "");
										boneData.parent = boneJson.getString("parent", "");
										// Y is negated and positions take the content scale. Skews
										// arrive in radians and are stored in degrees, so a kX of
										// 1.5708 becomes about 90.
										boneData.x = boneJson.getFloat("x", 0.0F) * contentScale;
										boneData.y = -boneJson.getFloat("y", 0.0F) * contentScale;
										boneData.z = boneJson.getInt("z", 0);
										boneData.scaleX = boneJson.getFloat("cX", 1.0F);
										boneData.scaleY = boneJson.getFloat("cY", 1.0F);
										boneData.effectBySkeleton = boneJson.getBoolean("effectbyskeleton");
										boneData.skewX = boneJson.getFloat("kX", 0.0F) * 180.0F / 3.1415927F;
										boneData.skewY = boneJson.getFloat("kY", 0.0F) * 180.0F / 3.1415927F;
										boneData.displayCount = 0;
										if (boneJson.get("display_data") != null)
										{
											final JsonArray displayList = (JsonArray) Util.castTo(JsonArray.class, boneJson.get("display_data"));
											final JsonIterator displayIterator = displayList.items.iterator();
											while (displayIterator.hasNext())
											{
												final JsonObject displayJson = (JsonObject) Util.castTo(JsonObject.class, displayIterator.next());
												final DisplayData displayData = new DisplayData();
												// The size of the whole list decides the slot: a
												// single display goes into display and several go
												// into displays, which findImage and initSkins rely
												// on.
												if (displayList.items.size() == 1)
												{
													boneData.display = displayData;
												}
												else
												{
													if (boneData.displays == null) { boneData.displays = new DisplayDataList(); }
													boneData.displays.add(displayData);
												}
												displayData.name = displayJson.getString("name", "");
												displayData.displayType = displayJson.getInt("displayType", 0);
												boneData.displayCount++;
												// The display has already been stored on the bone
												// when an unsupported type is reported.
												if (displayData.displayType != 0)
												{
													Util.fail("[sCocoStudioAnimation.Load] unsupport non-standard displayType:"
															+ String.valueOf(displayData.displayType) + " with:" + displayData.name);
												}
												// Each skin entry overwrites the same fields, so the
												// last entry wins; of the two skews, only kX is
												// read.
												if (displayJson.get("skin_data") != null)
												{
													final JsonIterator skinIterator = ((JsonArray) Util.castTo(JsonArray.class, displayJson.get("skin_data"))).items.iterator();
													while (skinIterator.hasNext())
													{
														final JsonObject skinJson = (JsonObject) Util.castTo(JsonObject.class, skinIterator.next());
														displayData.x = skinJson.getFloat("x", 0.0F) * contentScale;
														displayData.y = -skinJson.getFloat("y", 0.0F) * contentScale;
														displayData.scaleX = skinJson.getFloat("cX", 1.0F);
														displayData.scaleY = skinJson.getFloat("cY", 1.0F);
														displayData.skewX = skinJson.getFloat("kX", 0.0F) * 180.0F / 3.1415927F;
													}
												}
											}
										}
									}
								}
							}
							if (root.get("animation_data") != null)
							{
								final JsonArray animations = (JsonArray) Util.castTo(JsonArray.class, root.get("animation_data"));
								if (animations == null)
								{
									Util.fail("[sCocoStudioAnimation.Load] load " + filename + " no key:animation_data");
								}
								else
								{
									final JsonIterator animationIterator = animations.items.iterator();
									while (animationIterator.hasNext())
									{
										final JsonObject animationJson = (JsonObject) Util.castTo(JsonObject.class, animationIterator.next());
										final String animationName = animationJson.getString("name", "");
										final JsonIterator movementIterator = ((JsonArray) Util.castTo(JsonArray.class, animationJson.get("mov_data"))).items.iterator();
										while (movementIterator.hasNext())
										{
											final JsonObject movement = (JsonObject) Util.castTo(JsonObject.class, movementIterator.next());
											final Animation animation = new Animation();
											animation.name = movement.getString("name", "");
											animation.frameCount = movement.getInt("dr", 0);
											animation.loop = movement.getBoolean("lp");
											animation.toFrame = movement.getInt("to", 0);
											animation.drTween = movement.getInt("drTW", 0);
											animation.dwEase = movement.getInt("dwE", 0);
											animation.frameTime = movement.getFloat("sc", 0.0F);
											// sc is turned into a frame time: sc 1 gives 1000 / 60
											// = 16.67 and sc 2 gives 8.33. A missing sc stays 0,
											// and float division then yields infinity.
											animation.frameTime = 1000.0F / (60.0F * animation.frameTime);
											final String name = animation.name;
											this.actions.add(animation);
											final JsonArray boneTracks = (JsonArray) Util.castTo(JsonArray.class, movement.get("mov_bone_data"));
											int maxFrame = 0;
											final JsonIterator trackIterator = boneTracks.items.iterator();
											while (trackIterator.hasNext())
											{
												final JsonObject trackJson = (JsonObject) Util.castTo(JsonObject.class, trackIterator.next());
												final String boneName = trackJson.getString("name", "");
												final Track track = new Track();
												track.delay = trackJson.getFloat("dl", 0.0F);
												track.bone = findBone(boneName);
												if (track.bone == null)
												{
													Util.fail("[sCocoStudioAnimation.Load] can't found " + animationName + "->" + name
															+ "->" + boneName);
												}
												animation.tracks.add(track);
												final JsonArray frameList = (JsonArray) Util.castTo(JsonArray.class, trackJson.get("frame_data"));
												// Keys keep the JSON array order, and index is their
												// position, which the event code in step and
												// applyAction compares against lastIndex.
												track.frames = new KeyFrame[frameList.items.size()];
												int slot = 0;
												final JsonIterator frameIterator = frameList.items.iterator();
												int keyIndex = 0;
												while (frameIterator.hasNext())
												{
													final JsonObject frameJson = (JsonObject) Util.castTo(JsonObject.class, frameIterator.next());
													final KeyFrame frame = new KeyFrame();
													frame.displayIndex = frameJson.getInt("dI", 0);
													frame.x = frameJson.getFloat("x", 0.0F) * contentScale;
													frame.y = -frameJson.getFloat("y", 0.0F) * contentScale;
													frame.zOrder = frameJson.getInt("z", 0);
													frame.scaleX = frameJson.getFloat("cX", 1.0F);
													frame.scaleY = frameJson.getFloat("cY", 1.0F);
													frame.skewX = frameJson.getFloat("kX", 0.0F) * 180.0F / 3.1415927F;
													frame.skewY = frameJson.getFloat("kY", 0.0F) * 180.0F / 3.1415927F;
													frame.frameIndex = frameJson.getInt("fi", 0);
													frame.easeType = frameJson.getInt("twE", 0);
													frame.tweenFrame = frameJson.getBoolean("tweenFrame");
													frame.event = frameJson.getString("evt", "");
													frame.index = keyIndex;
													frame.hasColor = false;
													if (frame.frameIndex > maxFrame)
													{
														maxFrame = frame.frameIndex;
													}
													// Colour channels arrive as 0 to 255 and are stored
													// as 0 to 1, so 128 becomes about 0.502. A key
													// without colour is opaque white with hasColor
													// false.
													final JsonObject color = (JsonObject) Util.castTo(JsonObject.class, frameJson.get("color"));
													if (color != null)
													{
														frame.alpha = color.getFloat("a", 255.0F) / 255.0F;
														frame.red = color.getFloat("r", 255.0F) / 255.0F;
														frame.green = color.getFloat("g", 255.0F) / 255.0F;
														frame.blue = color.getFloat("b", 255.0F) / 255.0F;
														frame.hasColor = true;
													}
													else
													{
														frame.alpha = 1.0F;
														frame.red = 1.0F;
														frame.green = 1.0F;
														frame.blue = 1.0F;
													}
													track.frames[slot] = frame;
													slot++;
													keyIndex++;
												}
											}
											// The "dr" value read above is replaced by the largest
											// key frameIndex over all tracks, and duration follows
											// from it: a last key at frame 30 with frameTime 16.67
											// gives 500.
											animation.frameCount = maxFrame;
											animation.duration = animation.frameCount * animation.frameTime;
										}
									}
									// Frames can only be resolved here, after config_file_path has
									// filled the sprite sheet and every display name is known.
									initSkins();
									// Pivots come from texture_data and are matched to displays by
									// the texture name plus ".png"; a pivot missing from an entry
									// defaults to 0.5.
									if (root.get("texture_data") != null)
									{
										final JsonArray textures = (JsonArray) Util.castTo(JsonArray.class, root.get("texture_data"));
										if (textures != null)
										{
											final JsonIterator textureIterator = textures.items.iterator();
											while (textureIterator.hasNext())
											{
												final JsonObject textureJson = (JsonObject) Util.castTo(JsonObject.class, textureIterator.next());
												final String textureName = textureJson.getString("name", "");
												final float pivotX = textureJson.getFloat("pX", 0.5F);
												final float pivotY = textureJson.getFloat("pY", 0.5F);
												final DisplayData display = findImage(textureName + ".png");
												if (display == null)
												{
													Util.fail("[sCocoStudioAnimation.Load] not found image handle ->" + textureName);
													return;
												}
												display.pivotX = pivotX;
												display.pivotY = pivotY;
											}
											return;
										}
									}
									else
									{
										Util.fail("[sCocoStudioAnimation.Load] load " + filename + " no key:texture_data");
									}
								}
							}
							else
							{
								Util.fail("[sCocoStudioAnimation.Load] load " + filename + " no key:animation_data");
							}
						}
					}
					else
					{
						Util.fail("[sCocoStudioAnimation.Load] load " + filename + " no key:armature_data");
					}
				}
				else
				{
					Util.fail("[sCocoStudioAnimation.Load] load " + filename + " no key:config_file_path");
				}
			}
		}
	}

	/**
	 * Calls unload on the sprite's node for every bone, found by bone id; a bone without a node is
	 * reported through Util.fail instead.
	 */
	public final void hideAll(final AnimationSprite parent)
	{
		DisplayObject object;
		if (parent == null)
		{
			Util.fail("[sAnimationGroup::HiddenAllObject] parent = null");
		}
		for (BoneListNode node = bones.first(); node != null; node = node.left.self())
		{
			object = parent.findById(node.payload.id, 15, 0, 0);
			if (object == null)
			{
				Util.fail("[sAnimationGroup::HiddenAllObject] can't found name ->" + node.payload.name);
			}
			else
			{
				object.unload();
			}
		}
	}

	@Override
	public final int getReadyCount()
	{
		// Ready and required counts are each 1 or 0, based on the single sprite sheet. A group is
		// ready only once mounted: a JSON armature whose atlas is already loaded would otherwise be
		// ready, indexed and handed to its loader before its first mount.
		return mountState == 1 && spriteSheet != null && spriteSheet.isReady() ? 1 : 0;
	}

	/**
	 * Counts the sheet as required once it has finished, independent of mount state.
	 */
	@Override
	public final int getRequiredCount()
	{
		return spriteSheet != null && spriteSheet.isFinished() ? 1 : 0;
	}

	/**
	 * Parses the pending binary once, then mounts the sprite sheet's atlases and the base node.
	 * After a successful parse persistent is set, so later mounts skip the parse; since bones and
	 * actions are only ever appended to, parsing again would duplicate them.
	 */
	@Override
	public final void mount()
	{
		if (ready && !this.persistent)
		{
			// An empty or absent stream leaves the group unparsed and returns before the sheet is
			// mounted.
			if (this.binary == null || this.binary.capacity == 0) { return; }
			// The first int must match the expected format constant; any other value is reported
			// and nothing more is read.
			if (binary.readInt() != -16711933)
			{
				Util.fail("[sCocoStudioAnimation.MountBin] error binary version");
			}
			else
			{
				final String basePath = Util.replaceAll(Util.replaceAll(Util.replaceAll(this.path, "STD_RES/", ""), "LOW_RES/", ""), "HIGH_RES/", "");
				final int lastIndex = basePath.lastIndexOf("/");
				String sub;
				if (lastIndex != -1)
				{
					sub = Util.substring(basePath, 0, lastIndex + 1);
				}
				else
				{
					sub = "";
				}
				// The same tag value is read before each optional block and decides whether that
				// block follows; here it gates the list of sheets.
				if (binary.readInt() == 67108863)
				{
					final int sheetCount = binary.readInt();
					spriteSheet = new SpriteSheet2();
					spriteSheet.mounted = true;
					for (int i = 0; i < sheetCount; i++)
					{
						// The int in front of each sheet name is read and skipped.
						binary.readInt();
						final String sheetName = binary.readString("ascii");
						// Sheet names are resolved against the group's directory with resolution
						// folders stripped, as in load.
						final ResourceNode findResult = Localizer.table.findNode(sub + sheetName);
						SpriteSheet spriteSheet;
						// A sheet already registered under the same relative name is shared and
						// retained. Otherwise a new one is created, registered as mounted, marked
						// persistent and pinned, and retained.
						if (findResult != null)
						{
							findResult.retain();
							spriteSheet = (SpriteSheet) Util.castTo(SpriteSheet.class, findResult);
							if (spriteSheet == null)
							{
								Util.fail("[sCocoStudioAnimation.MountBin] spritesheet failed #2");
							}
						}
						else
						{
							spriteSheet = new SpriteSheet();
							spriteSheet.path = Localizer.table.resolvePath(sub + sheetName);
							spriteSheet.ready = true;
							spriteSheet.persistent = true;
							spriteSheet.pinned = true;
							Localizer.table.mountedNodes.add(spriteSheet);
							spriteSheet.retain();
						}
						// Inside this loop the local spriteSheet shadows the field, so
						// this.spriteSheet is the group's aggregate and the bare name is the
						// current atlas.
						this.spriteSheet.loadedNames.add(sub + sheetName);
						this.spriteSheet.sheets.append(spriteSheet);
						spriteSheet.textureFileName = sub + binary.readString("ascii");
						// frame records until the sheet's end marker
						while (true)
						{
							// Three tags drive the loop: a frame record, a named sequence, and the
							// end of this sheet; any other tag is read and ignored.
							final int tag = binary.readInt();
							if (tag == 50331647)
							{
								final FrameData frameData = new FrameData();
								frameData.texture = spriteSheet;
								frameData.sourceRect.right = binary.readFloat();
								frameData.offsetRect.right = frameData.sourceRect.right;
								frameData.sourceRect.bottom = binary.readFloat();
								frameData.offsetRect.bottom = frameData.sourceRect.bottom;
								frameData.offsetX = (int) binary.readFloat();
								frameData.offsetY = (int) binary.readFloat();
								frameData.sourceRect.left = binary.readFloat();
								frameData.sourceRect.top = binary.readFloat();
								frameData.offsetRect.left = binary.readFloat();
								frameData.offsetRect.top = binary.readFloat();
								// Offsets are recomputed around the frame's centre, and offsetX/2
								// is integer division. For example, offsetX 10, a read left of 4
								// and sourceRect.right 100 give 5 + 4 - 50 = -41; offsetY 6, a
								// read top of 2 and sourceRect.bottom 40 give 3 - 2 - 20 = -19.
								frameData.offsetRect.left = (frameData.offsetX / 2 + frameData.offsetRect.left - frameData.sourceRect.right / 2.000000f);
								frameData.offsetRect.top = (frameData.offsetY / 2 - frameData.offsetRect.top - frameData.sourceRect.bottom / 2.000000f);
								spriteSheet.frameList.add(frameData);
							}
							else
							{
								if (tag == 67108863)
								{
									final FrameSequence frameSequence = new FrameSequence();
									frameSequence.name = binary.readString("ascii");
									// A sequence points at the next frame record to be added: with
									// 5 frames already stored, frameOffset is 5 and frameCount is
									// 6.
									frameSequence.frameOffset = spriteSheet.frameList.size();
									frameSequence.frameCount = frameSequence.frameOffset + 1;
									frameSequence.frameStep = 1;
									frameSequence.sheet = spriteSheet;
									spriteSheet.frameMap.put(frameSequence.name, frameSequence);
								}
								else if (tag == 33554431) { break; }
							}
						}
					}
				}
				// Unlike the JSON path, no scaling, negation or degree conversion is applied to
				// the values read below; contentScale is only recorded.
				contentScale = binary.readFloat();
				if (binary.readInt() == 67108863)
				{
					final int armatureCount = binary.readInt();
					for (int i = 0; i < armatureCount; i++)
					{
						// As in JSON, each armature overwrites the name and its bones join the
						// single list; here ids come from the stream instead of a counter.
						armatureName = binary.readString("ascii");
						if (binary.readInt() == 67108863)
						{
							final int boneCount = binary.readInt();
							for (int j = 0; j < boneCount; j++)
							{
								final BoneData boneData = new BoneData();
								bones.add(boneData);
								boneData.id = binary.readInt();
								boneData.name = binary.readString("ascii");
								boneData.parent = binary.readString("ascii");
								boneData.x = binary.readFloat();
								boneData.y = binary.readFloat();
								boneData.z = (int) binary.readFloat();
								boneData.scaleX = binary.readFloat();
								boneData.scaleY = binary.readFloat();
								boneData.effectBySkeleton = binary.readBoolean();
								boneData.skewX = binary.readFloat();
								boneData.skewY = binary.readFloat();
								boneData.displayCount = 0;
								if (binary.readInt() == 67108863)
								{
									final int displayCount = binary.readInt();
									for (int k = 0; k < displayCount; k++)
									{
										final DisplayData displayData = new DisplayData();
										// The declared count picks between display and displays
										// exactly as the JSON path does, and pivots are read here
										// rather than from texture_data.
										if (displayCount == 1)
										{
											boneData.display = displayData;
										}
										else
										{
											if (boneData.displays == null) { boneData.displays = new DisplayDataList(); }
											boneData.displays.add(displayData);
										}
										displayData.name = binary.readString("ascii");
										displayData.displayType = binary.readInt();
										displayData.pivotX = binary.readFloat();
										displayData.pivotY = binary.readFloat();
										boneData.displayCount++;
										// As in JSON, each skin record overwrites the display's
										// transform, so the last one wins.
										if (binary.readInt() == 67108863)
										{
											final int skinCount = binary.readInt();
											for (int l = 0; l < skinCount; l++)
											{
												displayData.x = binary.readFloat();
												displayData.y = binary.readFloat();
												displayData.scaleX = binary.readFloat();
												displayData.scaleY = binary.readFloat();
												displayData.skewX = binary.readFloat();
											}
										}
									}
								}
							}
						}
					}
				}
				if (binary.readInt() == 67108863)
				{
					final int groupCount = binary.readInt();
					for (int i = 0; i < groupCount; i++)
					{
						final int animationCount = binary.readInt();
						for (int j = 0; j < animationCount; j++)
						{
							final Animation animation = new Animation();
							animation.name = binary.readString("ascii");
							animation.frameCount = binary.readInt();
							animation.loop = binary.readBoolean();
							animation.toFrame = binary.readInt();
							animation.drTween = binary.readInt();
							animation.dwEase = binary.readInt();
							// frameTime is read already converted, with no sc formula, and each
							// key's index comes from the stream rather than from its position.
							animation.frameTime = binary.readFloat();
							final String name = animation.name;
							this.actions.add(animation);
							int maxFrame = 0;
							final int trackCount = binary.readInt();
							for (int k = 0; k < trackCount; k++)
							{
								final String text = binary.readString("ascii");
								final Track track = new Track();
								track.delay = binary.readFloat();
								track.bone = findBone(text);
								if (track.bone == null) { Util.fail("[sCocoStudioAnimation.Load] can't found ->" + name + "->" + text); }
								animation.tracks.add(track);
								final int frameCount = binary.readInt();
								track.frames = new KeyFrame[frameCount];
								int slot = 0;
								for (int f = 0; f < frameCount; f++)
								{
									final KeyFrame frame = new KeyFrame();
									frame.displayIndex = binary.readInt();
									frame.x = binary.readFloat();
									frame.y = binary.readFloat();
									frame.zOrder = binary.readInt();
									frame.scaleX = binary.readFloat();
									frame.scaleY = binary.readFloat();
									frame.skewX = binary.readFloat();
									frame.skewY = binary.readFloat();
									frame.frameIndex = binary.readInt();
									frame.easeType = binary.readInt();
									frame.tweenFrame = binary.readBoolean();
									frame.event = binary.readString("ascii");
									frame.index = binary.readInt();
									frame.hasColor = false;
									if (frame.frameIndex > maxFrame) { maxFrame = frame.frameIndex; }
									// Colour follows only when the tag is present; otherwise the
									// key is opaque white with hasColor false, as in JSON.
									if (binary.readInt() == 67108863)
									{
										frame.alpha = binary.readFloat();
										frame.red = binary.readFloat();
										frame.green = binary.readFloat();
										frame.blue = binary.readFloat();
										frame.hasColor = true;
									}
									else
									{
										frame.alpha = 1.000000f;
										frame.red = 1.000000f;
										frame.green = 1.000000f;
										frame.blue = 1.000000f;
									}
									track.frames[slot] = frame;
									slot++;
								}
							}
							// As in JSON, the largest key frameIndex replaces the stored frame
							// count.
							animation.frameCount = maxFrame;
							animation.duration = animation.frameCount * animation.frameTime;
						}
					}
				}
				else { Util.fail("[sCocoStudioAnimation.MountBin] failed #0"); }
				// All sheets were built above, so every display name can be resolved now.
				initSkins();
				// The stream must end with -1.
				if (binary.readInt() != -1) { Util.fail("[sCocoStudioAnimation.MountBin] failed #3"); }
				// Set only after a complete parse, so the check at the top of mount keeps this
				// block from running again.
				this.persistent = true;
			}
			// The stream is released whether or not the version matched.
			binary.reset();
			binary = null;
		}
		// Both the JSON and the binary path end here, with mountAll on the sheet followed by the
		// base mount.
		if (spriteSheet != null)
		{
			if (spriteSheet != null)
			{
				spriteSheet.mountAll();
				super.mount();
			}
			else { Util.fail("[sAnimationGroup::Mount] spriteSheet = null" + path); }
		}
	}

	/**
	 * Calls stopAll on the sheet; a group with no sheet is reported instead.
	 */
	@Override
	public final void bind()
	{
		if (spriteSheet != null) { spriteSheet.stopAll(); }
		else { Util.fail("[sAnimationGroup::Bind] spriteSheet = null " + path); }
	}

	/**
	 * A group whose mountState is -1 is left alone. Otherwise the sheet is cleared and the base
	 * node unmounted, while bones and actions stay in memory for the next mount.
	 */
	@Override
	public final void unmount()
	{
		if (mountState != -1)
		{
			if (spriteSheet != null) { spriteSheet.clear(); }
			super.unmount();
		}
	}
}
