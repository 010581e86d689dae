/*
 * Manages a set of sprite sheets loaded by path. loadSheet appends each sheet and its name,
 * mountAll mounts those not yet mounted, and isReady and isFinished poll the sheets' counts.
 * release and unloadFinished drop and re-take each sheet's reference. getFrame finds a named
 * sequence in the first sheet that has it and caches frame 0 for the last name, a cache that
 * release clears.
 */
package com.jalmeno.zqzr.ui;

final class SpriteSheet2 extends FlagHolder
{
	
	/**
	 * Starts with no sheets and an empty frame cache; lastFrame is null, so getFrame misses until
	 * a lookup succeeds.
	 */
	SpriteSheet2()
	{
		sheets = new VaList();
		
		loadedNames = new StringList();
		
		lastName = "";
		lastIndex = -1;
		lastFrame = null;
		
		mounted = false;
	}
	
	/**
	 * Reactivates the set (a cached group or UI file used again after its last release): sheets with
	 * no references go back to the nodes to mount; each sheet is retained again, as release() lets
	 * go of each (a sheet another UI still holds stays loaded).
	 */
	public final void unloadFinished()
	{
		VaIter iter = sheets.iterator();
		while (iter.hasNext())
		{
			SpriteSheet sheet = iter.next();
			if (sheet.refCount == 0)
			{
				Localizer.table.unmountedNodes.remove(sheet);
				Localizer.table.mountedNodes.add(sheet);
			}
			sheet.retain();
		}
	}
	
	public final void loadSheet(String path)
	{
		SpriteSheet sheet = SpriteSheetLoader.loadSheet(path);
		// A missing sheet is reported and neither list changes, so names and sheets stay in step.
		if (sheet == null)
		{
			Util.fail("[sSpriteSheet]" + path + " not exist");
		}else
		{
			sheets.append(sheet);
			
			loadedNames.add(path);
		} 
	}
	
	public final void clear()
	{
		release();
	}

	VaList sheets;

	StringList loadedNames;
	boolean mounted;
	
	String lastName;
	int lastIndex;
	FrameData lastFrame;

	/**
	 * True only when there is at least one sheet and each reports a non-zero ready count.
	 */
	public final boolean isReady()
	{
		if (sheets == null || sheets.isEmpty())
		{
			return false;
		}
		
		SpriteSheetLink iter = sheets.peekFirst();
		while (iter != null)
		{
			if (iter.payload.getReadyCount() == 0)
			{
				return false;
			}
			iter = iter.left.self();
		} 
		return true;
	}

	/**
	 * Binds each sheet whose required count is zero and leaves the others alone.
	 */
	public final void stopAll()
	{
		SpriteSheetLink iter = sheets.peekFirst();
		while (iter != null)
		{
			if (iter.payload.getRequiredCount() == 0)
			{
				iter.payload.bind();
			}
			iter = iter.left.self();
		} 
	}

	/**
	 * Same walk as isReady, but on required counts.
	 */
	public final boolean isFinished()
	{
		if (sheets == null || sheets.isEmpty())
		{
			return false;
		}

		SpriteSheetLink iter = sheets.peekFirst();
		while (iter != null)
		{  
			if (iter.payload.getRequiredCount() == 0)
			{
				return false;
			}
			iter = iter.left.self();
		} 
		return true;
	}

	/**
	 * Releases each sheet once and clears the frame cache; the list keeps its sheets, so
	 * unloadFinished can retain them again.
	 */
	@Override
	public final void release()
	{
		VaIter iter = sheets.iterator();
		while (iter.hasNext())
		{ 
			iter.next().release();
		}
		
		lastName = "";
		lastIndex = -1;
		lastFrame = null;
		
	}

	public final void mountAll()  
	{
		// A head that links to itself means no path was ever loaded.
		if (loadedNames.m_head.next == loadedNames.m_head)
		{
			Util.fail("[sSpriteSheet::Mount] empty sheet]");
			return;
		} 

		VaIter iter = sheets.iterator();
		while (iter.hasNext())
		{
			SpriteSheet sheet = iter.next();
			// A mount state at or below zero counts as not mounted.
			if (sheet.getMountState() <= 0)
			{
				sheet.mount();
			}
		}
	}

	public final FrameData getFrame(String name)
	{
		FrameData frame = null;
		// A hit needs the same name and a set lastFrame; only frame 0 is ever cached, so lastIndex
		// is only 0 or -1.
		if (lastName.compareTo(name) == 0 && lastIndex == 0 && lastFrame != null)
		{
			frame = lastFrame;
		}else
		{
			FrameSequence sequence = findSequence(name);
			if (sequence != null)
			{
				// If a sequence has no frame 0, the cache is left untouched and null is returned.
				FrameData material = sequence.getFrame(0);
				if (material != null)
				{
					lastFrame = material;
					lastName = name;
					lastIndex = 0;
					frame = lastFrame;
				} 
			} 
		}
		
		return frame;
	}

	/**
	 * Searches sheets from peekFirst onward and returns the first match, or null.
	 */
	public final FrameSequence findSequence(String name)
	{
		FrameSequence sequence = null;
		SpriteSheetLink iter = sheets.peekFirst();
		while (iter != null)
		{
			sequence = iter.payload.findFrame(name); 
			if (sequence != null)  {
				break;
			}
			iter = iter.left.self();
		} 
		
		return sequence;
	}

	/**
	 * Joins the paths with a trailing comma, e.g. sheets a and b give [a,b,].
	 */
	public final String describe()
	{
		String pathText = "";
		SpriteSheetLink iter = sheets.peekFirst();
		while (iter != null)
		{
			pathText += iter.payload.path; 
			pathText += ",";
			iter = iter.left.self();
		} 

		return "[" + pathText + "]";
	}
}
