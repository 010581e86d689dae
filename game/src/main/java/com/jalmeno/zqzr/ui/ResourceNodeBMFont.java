/*
 * Bitmap-font resource. Its first real mount parses a binary description from loader into metrics,
 * page image names and a glyph map keyed by id. It then starts an image load for each named page.
 * Parsing runs only while ready is true and persistent is false, and it sets persistent, so later
 * mounts only reload images. bind uploads textures that have not been uploaded yet. unmount
 * releases the image tasks.
 */
package com.jalmeno.zqzr.ui;

class  ResourceNodeBMFont extends ResourceNode
{
	// fields
	/**
	 * <p>Binary stream loader for font data.</p>
	 */
		BinaryStream loader = null;
	/**
	 * <p>Number of font image surfaces loaded by this node.</p>
	 */
		int imageCount = 0;
	/**
	 * <p>Array of font image surfaces.</p>
	 */
		PendingDownload[] images = new PendingDownload[0];
		int lineHeight = 0;
		int baseHeight = 0;
	/**
	 * <p>Map of character code to glyph information.</p>
	 */
		IntObjectTreeMapAlt glyphs = new AscendingIntObjectTreeMapAlt();
	// public instance methods
		@Override
		public final int  getReadyCount()
	{
		// Before the description is parsed (ready set, persistent not), the font counts as not
		// ready even with zero pages.
		if (ready && !persistent) {
			return 0;
		}
		for (int i = 0; i < imageCount; i++) {
			if (images[i] == null || images[i].task == null || images[i].task.isReady() == 0) {
				return 0;
			}
		}
		return 1;
	}
		@Override
		public final int  getRequiredCount()
	{
		for (int i = 0; i < imageCount; i++) {
			if (images[i] == null || images[i].task == null || images[i].task.texture == null || images[i].task.texture.getState() == 0) {
				return 0;
			}
		}
		return 1;
	}
	/**
	 * <p>Mounts this resource node into memory.</p>
	 */
		@Override
		public final void  mount()
	{
		if (ready && !persistent) {
			// With no loader or an empty one, the method returns at once, skipping image loads and
			// the base mount.
			if (loader == null || loader.capacity == 0) {
				return;
			}
			// binary format version marker
			if (loader.readInt() == -16711936) {
				int count = 0;
				int n1 = 0;
				int dw = 0;
				// The header after the marker is four ints: glyph count, page count, line height
				// and base height. Tagged records follow.
				count = loader.readInt();
				imageCount = loader.readInt();
				images = new PendingDownload[imageCount];
				lineHeight = loader.readInt();
				baseHeight = loader.readInt();
				n1 = 0;
				// Records are read until the end tag. A name record fills slot n1, and n1 advances
				// on every non-end record, so other tags leave a null slot.
				while (true) {
					dw = loader.readInt();
					// image name record
					if (dw == 0x3ffffff) {
						String imageName = loader.readString("ascii");
						String tmp = path;
						// The page file name is joined to the directory of this node's path with
						// the resolution folders taken out. It is used alone when no slash
						// remains.
						tmp = Util.replaceAll(tmp, "STD_RES/", "");
						tmp = Util.replaceAll(tmp, "LOW_RES/", "");
						tmp = Util.replaceAll(tmp, "HIGH_RES/", "");
						int k = tmp.lastIndexOf("/");
						images[n1] = new PendingDownload();
						if (k != -1) {
							String s1 = Util.substring(tmp, 0, k + 1);
							images[n1].name = s1 + imageName;
						} else {
							images[n1].name = imageName;
						}
					}
					// end of image records
					if (dw == 0x1ffffff) {
						break;
					}
					n1++;
				}
				// Each glyph is nine consecutive ints, stored in glyphs under its id.
				for (int n = 0; n < count; n++) {
					IntIndexValue glyph = new IntIndexValue();
					glyph.id = loader.readInt();
					glyph.x = loader.readInt();
					glyph.y = loader.readInt();
					glyph.width = loader.readInt();
					glyph.height = loader.readInt();
					glyph.offsetX = loader.readInt();
					glyph.offsetY = loader.readInt();
					glyph.advance = loader.readInt();
					glyph.page = loader.readInt();
					glyphs.put(glyph.id, glyph);
				}
				persistent = true;
			} else {
				// On a wrong marker nothing is parsed and persistent stays false. The loader is
				// still reset and dropped, so a later mount returns early.
				Util.fail("[ResourceNodeBMFont.MountBin] error binary version");
			}
			loader.reset();
			loader = null;
		}
		// Runs on every mount that gets this far. Each non-null page without a task starts a load
		// of its stored name.
		for (int n = 0; n < Util.arrayLength(images); n++) {
			if (images[n] == null) {
				continue;
			}
			if (images[n].task == null) {
				String s = images[n].name;
				images[n].task = RenderState2.loadImage(s, ImageSurface.instanceCount);
			}
		}
		// The base mount runs last: it sets state 1 after the loads have started, or reports
		// failure if the node is already mounted.
		super.mount();
	}
	/**
	 * <p>Uploads the textures of the font images.</p>
	 */
		@Override
		public final void  bind()
	{
		// Goes up to imageCount, not the array length. It stops at the first null page or missing
		// texture after reporting it, and uploads textures whose state is 0.
		for (int i = 0; i < imageCount; i++) {
			if (images[i] == null) {
				Util.fail("[sBitmapLabel:Bind] _imageList[i] = null");
				break;
			}
			if (images[i].task != null) {
				if (images[i].task.texture == null) {
					Util.fail("[sBitmapLabel:Bind] _imageList[i].surface = null");
					break;
				}
				if (images[i].task.texture.getState() == 0) {
					images[i].task.texture.upload();
				}
			}
		}
	}
	/**
	 * <p>Unmounts this resource node from memory.</p>
	 */
		@Override
		public final void  unmount()
	{
		for (int n = 0; n < Util.arrayLength(images); n++) {
			if (images[n] == null || images[n].task == null) {
				continue;
			}
			// Tasks are released and cleared, so a later mount starts fresh loads from the stored
			// names.
			images[n].task.release();
			images[n].task = null;
		}
		super.unmount();
	}
}
