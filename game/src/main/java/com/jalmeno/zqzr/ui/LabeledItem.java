/*
 * Plain data holder adding fixed-default fields to LabelInfo, with no methods of its own.
 */
package com.jalmeno.zqzr.ui;

final class LabeledItem extends LabelInfo
{
    /**
     * Starts disabled yet visible, with an empty label.
     */
    boolean         enabled = false;
    String        label = "";
    boolean         visible = true;
	/**
	 * Every field from here down starts at zero, an empty string or false.
	 */
	int id = 0;
	int icon = 0;
	String name = "";
	int star = 0;
	int salePrice = 0;
	String description = "";
	boolean canUse = false;
	String effect = "";
	boolean isShow = false;
	int quality = 0;
}
