/*
 * A grid cell whose swap rewrites the position in each occupant's child tag and swaps the two
 * IntScratch.values slots.
 */
package com.jalmeno.zqzr.ui;

class TileSwapItem extends GridCell {
	boolean enabled3 = true;

	public final TileSwapItem create() {
		super.updateTweens();
		return this;
	}

	@Override
	public final boolean canSwapWith(GridCell cell) {
		if (!enabled3)
			return false;
		// Both indexes come from the "<x>_<index>" tags of this cell and the other cell.
		int i = Util.parseIntSafe(Util.split(tagName, "_")[1].trim());
		int j = Util.parseIntSafe(Util.split(cell.tagName, "_")[1].trim());
		int k = -1;
		// Child tags have the form "<a>#<hero>#<position>"; exchange the positions
		if (!cell.isIdle()) {
			String l[] = Util.split(cell.getChildren()[0].tagName,
					"#");
			if (Util.arrayLength(l) > 1) {
				k = Util.parseIntSafe(l[1].trim());
				cell.getChildren()[0].tagName = (new StringBuilder())
						.append(l[0]).append("#").append(l[1])
						.append("#").append(String.valueOf(i)).toString();
			}
		}
		if (!isIdle()) {
			String m[] = Util.split(getChildren()[0].tagName,
					"#");
			if (Util.arrayLength(m) > 1)
				getChildren()[0].tagName = (new StringBuilder())
						.append(m[0]).append("#").append(m[1])
						.append("#").append(String.valueOf(j)).toString();
		}
		// When the other cell held hero k, that hero is not in the formation and position i + 1 is
		// in use, the tags change but the values are not swapped.
		if (k != -1 && !FeatureGate.isHeroInFormation(k) && FeatureGate.isPositionInUse(i + 1))
			return true;
		// Swap the stored values without a temporary
		IntScratch.values[i] = IntScratch.values[i]
				+ IntScratch.values[j];
		IntScratch.values[j] = IntScratch.values[i]
				- IntScratch.values[j];
		IntScratch.values[i] = IntScratch.values[i]
				- IntScratch.values[j];
		return true;
	}
}
