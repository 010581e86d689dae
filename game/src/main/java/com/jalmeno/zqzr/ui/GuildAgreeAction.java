/*
 * Applies the reply to approving or rejecting a guild applicant. Both handlers go through
 * applyResult, which acts only while the current scene's type is 14 and casts that scene to
 * GuildLayer. On success it releases the applicant's GuideTimer in reviewItems and deletes that
 * key from the tree, a red-black tree whose color field uses -1 for red and 1 for black. When
 * accept is 1 it then shows the Player array from the reply. On failure only the fade runs.
 */
package com.jalmeno.zqzr.ui;

final class GuildAgreeAction extends ServerRequest {
    int applicantId = 0;
    int accept = 0;

    private int applyResult(boolean z, JsonObject jsonObject) {
        if (GlobalServices.sceneManager.currentScene.sceneType == 14) {
            GuildLayer guildLayer = (GuildLayer) Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);
            // applicantId selects the review entry, and accept decides whether member info is
            // shown afterward.
            int i = this.applicantId;
            int i2 = this.accept;
            if (z) {
                GuideTimerNode found = guildLayer.reviewItems.find(i);
                GuideTimer guideTimer;
                if (found != null) {
                    guideTimer = found.value;
                } else {
                    guideTimer = null;
                }
                // With no entry for the applicant, nothing is released or removed.
                if (guideTimer != null) {
                    guideTimer.release();
                    IntKeyRbTree intKeyRbTree = guildLayer.reviewItems;
                    // The node is looked up again here to start the deletion.
                    GuideTimerNode node = intKeyRbTree.find(i);
                    if (node != null) {
                        GuideTimerNode child;
                        // A node with at most one child is spliced out directly.
                        if (node.left == null) {
                            child = node.right;
                        } else if (node.right == null) {
                            child = node.left;
                        } else {
                            // take the in-order predecessor's place
                            GuideTimerNode predecessor = node.left;
                            while (predecessor.right != null) {
                                predecessor = predecessor.right;
                            }
                            // The predecessor has no right child, so its key and value are copied
                            // into node and the predecessor node is removed instead. Deleting 50
                            // when the left subtree's largest key is 40 leaves 40 in that spot and
                            // removes the old 40 node.
                            child = predecessor.left;
                            node.key = predecessor.key;
                            node.value = predecessor.value;
                            node = predecessor;
                        }
                        GuideTimerNode parent = node.parent;
                        if (child != null) {
                            child.parent = parent;
                        }
                        // Removing the root just installs child as the new root; the recoloring
                        // below is reached only when a parent exists.
                        if (parent == null) {
                            intKeyRbTree.root = child;
                        } else {
                            if (node == parent.left) {
                                parent.left = child;
                            } else {
                                parent.right = child;
                            }
                            // Only losing a black node (1) changes the black count along a path;
                            // removing a red one needs no repair.
                            if (node.color == 1) {
                                // red-black rebalancing after removing a black node
                                while (child != intKeyRbTree.root && (child == null || child.color == 1)) {
                                    if (child == parent.left) {
                                        GuideTimerNode sibling = parent.right;
                                        // A red sibling is recolored and rotated above parent so
                                        // that the new sibling is black, which reduces to the
                                        // cases below.
                                        if (sibling.color == -1) {
                                            sibling.color = 1;
                                            parent.color = -1;
                                            intKeyRbTree.rotateLeft(parent);
                                            sibling = parent.right;
                                        }
                                        // With both nephews black, the sibling turns red and the
                                        // missing black moves up to parent.
                                        if ((sibling.left == null || sibling.left.color == 1) && (sibling.right == null || sibling.right.color == 1)) {
                                            sibling.color = -1;
                                            child = parent;
                                            parent = parent.parent;
                                        } else {
                                            // When the far nephew is black, the red near nephew is
                                            // rotated into the sibling's place first.
                                            if (sibling.right == null || sibling.right.color == 1) {
                                                sibling.left.color = 1;
                                                sibling.color = -1;
                                                intKeyRbTree.rotateRight(sibling);
                                                sibling = parent.right;
                                            }
                                            // In the final case the sibling takes parent's color,
                                            // parent and the far nephew turn black, and rotating
                                            // at parent restores the counts. Setting child to the
                                            // root ends the loop.
                                            sibling.color = parent.color;
                                            parent.color = 1;
                                            sibling.right.color = 1;
                                            intKeyRbTree.rotateLeft(parent);
                                            child = intKeyRbTree.root;
                                        }
                                    } else {
                                        // Mirror image of the branch above, with left and right
                                        // swapped.
                                        GuideTimerNode sibling = parent.left;
                                        if (sibling.color == -1) {
                                            sibling.color = 1;
                                            parent.color = -1;
                                            intKeyRbTree.rotateRight(parent);
                                            sibling = parent.left;
                                        }
                                        if ((sibling.right == null || sibling.right.color == 1) && (sibling.left == null || sibling.left.color == 1)) {
                                            sibling.color = -1;
                                            child = parent;
                                            parent = parent.parent;
                                        } else {
                                            if (sibling.left == null || sibling.left.color == 1) {
                                                sibling.right.color = 1;
                                                sibling.color = -1;
                                                intKeyRbTree.rotateLeft(sibling);
                                                sibling = parent.left;
                                            }
                                            sibling.color = parent.color;
                                            parent.color = 1;
                                            sibling.left.color = 1;
                                            intKeyRbTree.rotateRight(parent);
                                            child = intKeyRbTree.root;
                                        }
                                    }
                                }
                                // A red node that absorbed the extra black, or the root, ends up
                                // black.
                                if (child != null) {
                                    child.color = 1;
                                }
                            }
                        }
                    }
                }
                // An accept value of 1 shows the new member's data from the reply's Player array.
                if (i2 == 1) {
                    guildLayer.showMemberInfo((JsonArray) Util.castTo(JsonArray.class, jsonObject.get("Player")), "");
                }
            }
            // Runs on success and failure alike.
            GuildLayer.applyScreenFade(false, true, 0.5f);
        }
        return 0;
    }

    @Override
    public final int onResponse(String str) {
        showError("Guild/Agree", str);
        applyResult(false, null);
        return 0;
    }

    @Override
    public final boolean process() {
        JsonObject jsonObject = this.packet;
        applyResult(true, jsonObject);
        return true;
    }
}
