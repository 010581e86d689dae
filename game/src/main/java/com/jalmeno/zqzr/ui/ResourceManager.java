/*
 * Locates resource nodes by resolved path and creates image nodes on demand. A path not starting
 * with "http" gets the base URL of Localizer.table, then this instance's resolution folder.
 * findNode tries the mountedIndex tree first, then scans mountedNodes, then unmountedNodes. A hit
 * in unmountedNodes is moved to the mounted list. loadImage always returns a node it has retained,
 * either a found one or a new one.
 */
package com.jalmeno.zqzr.ui;

final class  ResourceManager
{
	// fields
	/**
	 * <p>Base URL prefix for resource paths.</p>
	 */
		String baseUrl = "";
	/**
	 * <p>Resolution folder derived from the resolution level.</p>
	 */
		String resolution = "";
	/**
	 * <p>Index of mounted resource nodes by path.</p>
	 */
		LexicalComparatorA mountedIndex = new LexicalComparatorA();
	/**
	 * <p>All currently mounted resource nodes.</p>
	 */
		ResourceGroup mountedNodes = new ResourceGroup();
	/**
	 * <p>Resource nodes that are not currently mounted.</p>
	 */
		ResourceGroup unmountedNodes = new ResourceGroup();
	/**
	 * <p>Current resolution level index.</p>
	 */
		int resolutionLevel = -1;
	// private instance methods
	private  ResourceNode  findMounted(String p)
	{
		if (mountedNodes.isEmpty()) {
			return null;
		}
		// Linear scan for an exact string match of the resolved path.
		for (ResourceNodeLink mw = mountedNodes.first(); mw != null; mw = mw.next.self())
		{
			if (mw.node.path.compareTo(p) == 0) {
				return mw.node;
			}
		}
		return null;
	}
	private  ResourceNode  findUnmounted(String p)
	{
		if (unmountedNodes.isEmpty()) {
			return null;
		}
		for (ResourceNodeLink mw = unmountedNodes.first(); mw != null; mw = mw.next.self())
		{
			if (mw.node.path.compareTo(p) == 0) {
				return mw.node;
			}
		}
		return null;
	}
	// public instance methods
	public final String  resolvePath(String path)
	{
		if (!path.startsWith("http")) {
			// Example at resolution level 1: "ui/a.png" becomes the base URL followed by
			// "STD_RES/ui/a.png".
			return Localizer.table.baseUrl + resolution + path;
		}
		return path;
	}
	public final void  setResolution(int res)
	{
		// Levels outside 0 to 2, including the initial -1, give an empty folder.
		resolutionLevel = res;
		if (resolutionLevel == 0) {
			resolution = "LOW_RES/";
		} else if (resolutionLevel == 1) {
			resolution = "STD_RES/";
		} else if (resolutionLevel == 2) {
			resolution = "HIGH_RES/";
		} else {
			resolution = "";
		}
	}
	public final ResourceNode  findNode(String path)
	{
		String p = resolvePath(path);
		ResourceNode result = null;
		ResourceNode f = null;
		if (mountedIndex.root != null) {
			StringTreeNode e = mountedIndex.find(p);
			f = e != null ? e.value : null;
		}
		result = f;
		if (result != null) {
			// A node in the index must report a positive mount state. Otherwise the failure is
			// reported and null is returned without trying the lists.
			if (result.getMountState() <= 0) {
				Util.fail("[ResourceManager::Find] why no mounted in this list? -->" + result.path);
				return null;
			}
			return result;
		}
		result = findMounted(p);
		if (result != null) {
			return result;
		}
		// A node found only in the unmounted list moves to the mounted list here, without mount or
		// retain being called.
		result = findUnmounted(p);
		if (result != null) {
			unmountedNodes.remove(result);
			this.mountedNodes.add(result);
		}
		return result;
	}
	public final ResourceNodeImage  loadImage(String url)
	{
		ResourceNode nbase = findNode(url);
		ResourceNodeImage n = null;
		// A found node has its count raised before the cast, so the caller owns one reference.
		if (nbase != null) {
			nbase.retain();
			n = (ResourceNodeImage)Util.castTo(ResourceNodeImage.class, nbase);
		} else {
			// On a miss, a new node gets the resolved path and joins the mounted list of
			// Localizer.table. The retain then lifts its count from 0 to 1.
			n = new ResourceNodeImage();
			n.path = Localizer.table.resolvePath(url);
			n.loadPriority = 0;
			Localizer.table.mountedNodes.add(n);
			n.retain();
		}
		return n;
	}
}
