package com.jalmeno.zqzr.ui;

final class SceneSwitcherAccess
{
	/**
	 * Must be assigned before getInstance is first called.
	 */
	static SlotState holder;

	// Creates the switcher on first use.
	public static SceneSwitcher getInstance()
	{
		// If holder is still null, this throws NullPointerException.
		if (holder.hero == null)
		{
			holder.hero = new SceneSwitcher();
		}

		return holder.hero;
	}
}
