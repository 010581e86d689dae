/*
 * Orders display objects by tag alone when tagSort is set. Otherwise it uses the first set key
 * among rotation, y and x, and each later set key breaks ties. A key sorts ascending when its mode
 * is 0 and descending otherwise. A result of 1 means a goes before b, and 0 means it does not.
 * compareDepthX works on y and reports equal y as -1 so that x can decide. compareDepthY works on
 * x and folds a tie into 0.
 */
package com.jalmeno.zqzr.ui;

final class  DepthComparator extends DisplayList
{
	// Sort modes are -1 when unused; a result of -1 marks a tie.
	// private instance methods
	private int  compareDepthX(DisplayObject a, DisplayObject b)
	{
		boolean result = false;
		if (ySort == 0) {
			result = (a.y < b.y);
		} else {
			result = (a.y > b.y);
		}
		if (result) {
			return 1;
		}
		if (a.y == b.y) {
			return -1;
		}
		return 0;
	}
	private int  compareDepthY(DisplayObject a, DisplayObject b)
	{
		boolean result = false;
		if (xSort == 0) {
			result = (a.x < b.x);
		} else {
			result = (a.x > b.x);
		}
		return result ? 1 : 0;
	}
	@Override
	public final int  compare(DisplayObject a, DisplayObject b)
	{
		int result = 0;
		if (tagSort != -1) {
			boolean after = false;
			if (tagSort == 0) {
				// Example with tagSort 0: tags 2 and 5 make after false and return 1; tags 5 and 2
				// return 0.
				after = (a.tag >= b.tag);
			} else {
				after = (a.tag <= b.tag);
			}
			if (!after) {
				return 1;
			}
			// Equal tags stop here with -1; unlike rotation, tag ties never fall through to y or
			// x.
			if (a.tag == b.tag) {
				return -1;
			}
			return 0;
		}
		if (rotationSort != -1) {
			boolean before = false;
			if (rotationSort == 0) {
				before = (a.rotation < b.rotation);
			} else {
				before = (a.rotation > b.rotation);
			}
			if (before) {
				return 1;
			}
			// A rotation tie passes on to y and then x. If neither key is set, the result is 0.
			if (a.rotation == b.rotation) {
				result = -1;
			} else {
				result = 0;
			}
			if (result == -1) {
				if (ySort != -1) {
					result = compareDepthX(a, b);
					if (result == -1) {
						if (xSort != -1) {
							return compareDepthY(a, b);
						}
						return 0;
					}
					return result;
				}
				if (xSort != -1) {
					return compareDepthY(a, b);
				}
				return 0;
			}
			return result;
		}
		if (ySort != -1) {
			result = compareDepthX(a, b);
			if (result == -1) {
				if (xSort != -1) {
					return compareDepthY(a, b);
				}
				return 0;
			}
			return result;
		}
		if (xSort != -1) {
			return compareDepthY(a, b);
		}
		return 0;
	}
}
