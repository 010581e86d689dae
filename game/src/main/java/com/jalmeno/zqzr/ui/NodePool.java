/*
 * Recycles Tween objects through one shared free list. obtain pops a pooled tween or creates a new
 * one, and both release methods reset a tween's fields and append it to the list. freeCount counts
 * the pooled tweens and createdCount the tweens ever made, so obtain depends on freeCount matching
 * the list. releaseSlot also clears one of nineteen tween slots on the tween's target, may call
 * onScrollEvent and may release the target or start a timer tween before the tween is recycled.
 */
package com.jalmeno.zqzr.ui;

final class NodePool {
	/**
	 * A single pool shared process-wide through this static field.
	 */
	static NodePool shared = new NodePool();
	int freeCount, createdCount;
	AcsList freeList;
	
	NodePool() {
		freeCount = createdCount = 0;
		freeList = new AcsList();
	}
	
	public final Tween obtain() {
		Tween node = null;
		// A freeCount of 0 means the list holds nothing, so a new tween is made and counted.
		if (freeCount == 0) {
			node = new Tween();
			createdCount++;
		} else {
			freeCount--;
			// take the first entry after the list head and unlink it
			node = freeList.head.left.payload;
			// Splicing the left and right neighbours of head.left together removes that entry from
			// the list.
			TweenLinkNode first = freeList.head.left;
			first.left.right = first.right;
			first.right.left = first.left;
		}
		return node;
	}
	
	/**
	 * Clears the references and marks the tween finished before pooling it, and ignores null.
	 */
	public final void release(Tween node) {
		if (node != null){
			node.interpolator = null;
			node.secondTarget = null;
			node.sourceId = -1;
			node.finished = true;
			node.target = null;

			freeList.append(node);
			freeCount++;
		}
	}
	
	public final void releaseSlot(Tween node, int index) {
		if (node != null) {
			// The index picks which slot on the target to clear; an index outside 0–18 clears
			// none. For indices 0–18, node.target must not be null.
			if(index == 0){
				node.target.xMoveTween = null;
			}
			else if(index == 1){
				node.target.yMoveTween = null;
			}
			else if(index == 2){
				node.target.scaleXTween = null;
			}
			else if(index == 3){
				node.target.scaleYTween = null;
			}
			else if(index == 4){
				node.target.widthTween = null;
			}
			else if(index == 5){
				node.target.heightTween = null;
			}
			else if(index == 6){
				node.target.angleTween = null;
			}
			else if(index == 7){
				node.target.redTween = null;
			}
			else if(index == 8){
				node.target.greenTween = null;
			}
			else if(index == 9){
				node.target.blueTween = null;
			}
			else if(index == 10){
				node.target.alphaTween = null;
			}
			else if(index == 11){
				node.target.curveTween = null;
			}
			else if(index == 12){
				node.target.positionTween = null;
			}
			else if(index == 13){
				node.target.scaleTween = null;
			}
			else if(index == 14){
				node.target.sizeTween = null;
			}
			else if(index == 15){
				node.target.colorTween = null;
			}
			else if(index == 16){
				node.target.timerTween = null;
			}
			else if(index == 17){
				node.target.shakeTween = null;
			}
			else if(index == 18){
				node.target.offsetTween = null;
			}
			
			// Callbacks run only for a finished tween with no interpolator. An unpaused
			// secondTarget is told about the target and sourceId; otherwise the target is told
			// itself, if it is unpaused and sourceId is not -1.
			if (node.finished && node.interpolator == null) {
				if (node.secondTarget != null) {
					if(!node.secondTarget.paused)
						node.secondTarget.onScrollEvent(node.target, node.sourceId);
				} else if (node.target != null && !node.target.paused && node.sourceId != -1) {
					node.target.onScrollEvent(node.target, node.sourceId);
				}
			}
			// A lastFrame of 0 releases an unpaused target. Any other value except -1 starts a
			// timer tween with lastFrame and sets that new tween's lastFrame to 0.
			if(node.lastFrame != -1 && node.target != null){
				if(node.lastFrame == 0){
					if(!node.target.paused)
						node.target.release();
				}
				else{
					node.target.startTimerTween(node.lastFrame).lastFrame = 0;
				}
			}

			// This is the same reset as release. It comes last because the steps above still read
			// target, secondTarget, sourceId and lastFrame.
			node.interpolator = null;
			node.secondTarget = null;
			node.sourceId = -1;
			node.finished = true;
			node.target = null;

			freeList.append(node);
			freeCount++;
		}
	}
}
