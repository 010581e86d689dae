/*
 * Image resource backed by one GlTexture. mount picks a source path, creates the texture and then
 * marks the node mounted. bind uploads the texture, and unmount releases it. The ready and
 * required counts are the texture's loadState and getState, or 0 when there is no texture.
 */
package com.jalmeno.zqzr.ui;

class  ResourceNodeImage extends ResourceNode
{
	// fields
	/**
	 * <p>Image surface for this image resource node.</p>
	 */
		GlTexture image = null;
	// public instance methods
		@Override
		public final int  getReadyCount()
	{
		int result = 0;
		if (image != null) {
			result = image.loadState;
		} else {
			result = 0;
		}
		return result;
	}
		@Override
		public final int  getRequiredCount()
	{
		int result = 0;
		if (image != null) {
			result = image.getState();
		} else {
			result = 0;
		}
		return result;
	}
	/**
	 * <p>Mounts this resource node into memory.</p>
	 */
		@Override
		public final void  mount()
	{
		// A mounted node reports failure and keeps its current texture.
		if (mountState == 1) {
			Util.fail("[ResourceNode_Image::Mount can't mount]");
			return;
		}
		String tmp = path;
		// For non-http paths the first existing candidate wins: the internal .xdt variant, then
		// the internal original, then the plain .xdt variant, else the path unchanged.
		if (!tmp.startsWith("http")) {
			if (InternalPath.lookupInternal("@internal:" + Util.substring(tmp, 0, -4) + ".xdt", false) == 1) {
				tmp = "@internal:" + Util.substring(tmp, 0, -4) + ".xdt";
			} else {
				if (InternalPath.lookupInternal("@internal:" + tmp, false) == 1) {
					tmp = "@internal:" + tmp;
				} else {
					if (InternalPath.lookupInternal(Util.substring(tmp, 0, -4) + ".xdt", false) == 1) {
						tmp = Util.substring(tmp, 0, -4) + ".xdt";
					}
				}
			}
		}
		image = new GlTexture(tmp, 0, 0, false);
		if (image == null) {
			Util.fail("[core::ResourceNode_Image::Mount failed]" + path);
			return;
		}
		super.mount();
	}
	/**
	 * <p>Uploads the image texture.</p>
	 */
		@Override
		public final void  bind()
	{
		if (image != null) {
			image.upload();
		}
	}
	/**
	 * <p>Unmounts this resource node from memory.</p>
	 */
		@Override
		public final void  unmount()
	{
		// A never-mounted node (-1) returns quietly, and an unmounted one (0) reports failure;
		// only a mounted node releases its texture.
		if (mountState == -1) {
			return;
		}
		if (mountState == 0) {
			Util.fail("[ResourceNode_Image::UnMount can't unmount]");
			return;
		}
		if (image != null) {
			image.release();
			image = null;
		}
		super.unmount();
	}
}
