/*
 * Handles the reply to claiming one mail's award. When mailContents holds mailId, process applies
 * the packet's rewards, deletes that key from the mailContents red-black tree inline, and removes
 * the mail from noticeMailList and noticeMailMap. When it does not, nothing is applied and the
 * result string is empty. Either way an open "email_form" gets deleteMail(true, mailId, result),
 * while an error reply gives deleteMail(false, 0, "").
 */
package com.jalmeno.zqzr.ui;

final class MailAwardTask2 extends ServerRequest {
    /**
     * Key of the mail to claim; it must be set before the reply is processed.
     */
    int mailId = 0;

    @Override
    public final int onResponse(final String reason) {
        showError("Mail/GetAward", reason);

        SceneSwitcherAccess.getInstance();
        DialogView form = SceneSwitcher.findActive("email_form");

        if (form != null) {
            MailScreen mailForm = (MailScreen)Util.castTo(MailScreen.class, form);
            mailForm.deleteMail(false, 0, "");
        }

        return 0;
    }

    @Override
    public final boolean process() {
        GlobalServices.userCallback.prefix = "Mail/GetAward";
        // Used as a presence check and for its id when scanning noticeMailList.
        final MailContent mailContent = GlobalServices.configLoader.mailContents.get(this.mailId);
        String str;

        if (mailContent != null) {
            str = GlobalServices.configLoader.applyRewards(packet, "", 1);

            AscendingAbstractIntValueTreeMap tree = GlobalServices.configLoader.mailContents;
            MailContentNode node = tree.findNode(this.mailId);

            // red-black tree delete of mailId: -1 is red, 1 is black
            if (node != null) {
                MailContentNode child;

                // A node with at most one child is unlinked directly, and that child (or null)
                // takes its place.
                if (node.left == null) {
                    child = node.right;
                } else if (node.right == null) {
                    child = node.left;
                } else {
                    // With two children, the in-order predecessor (the rightmost node of the left
                    // subtree) has its key and value copied into node, and the predecessor, which
                    // has no right child, is unlinked instead. Example: deleting 5 with left
                    // subtree {2,3,4} copies 4 into the node and removes the old 4 node.
                    MailContentNode pred;
                    for (pred = node.left; pred.right != null; pred = pred.right) {}
                    child = pred.left;
                    node.key = pred.key;
                    node.value = pred.value;
                    node = pred;
                }

                MailContentNode parent = node.parent;
                if (child != null) {
                    child.parent = parent;
                }

                // Removing the root needs no recoloring; the child simply becomes the new root.
                if (parent == null) {
                    tree.root = child;
                } else {
                    if (node == parent.left) {
                        parent.left = child;
                    } else {
                        parent.right = child;
                    }

                    // Only unlinking a black node changes black heights, so fix-up runs only then.
                    // Child may be null, and parent tracks its position.
                    if (node.color == 1) {
                        while (child != tree.root && (child == null || child.color == 1)) {
                            if (child == parent.left) {
                                MailContentNode sibling = parent.right;
                                // A red sibling is made black and rotated above parent, so the
                                // steps below always see a black sibling.
                                if (sibling.color == -1) {
                                    sibling.color = 1;
                                    parent.color = -1;
                                    tree.rotateLeft(parent);
                                    sibling = parent.right;
                                }
                                // If the sibling has a red child, at most two rotations absorb the
                                // missing black, and setting child to the root ends the loop.
                                if (sibling.left != null && sibling.left.color != 1
                                        || sibling.right != null && sibling.right.color != 1) {
                                    // A red near (left) child alone is first rotated so the red
                                    // sits on the far (right) side.
                                    if (sibling.right == null || sibling.right.color == 1) {
                                        sibling.left.color = 1;
                                        sibling.color = -1;
                                        tree.rotateRight(sibling);
                                        sibling = parent.right;
                                    }
                                    sibling.color = parent.color;
                                    parent.color = 1;
                                    sibling.right.color = 1;
                                    tree.rotateLeft(parent);
                                    child = tree.root;
                                    continue;
                                }
                                // With both of the sibling's children black, the sibling turns red
                                // and the deficit moves up to parent.
                                sibling.color = -1;
                                MailContentNode grandparent = parent.parent;
                                child = parent;
                                parent = grandparent;
                                continue;
                            }

                            // Mirror of the left-hand case, with left and right swapped.
                            MailContentNode sibling = parent.left;
                            if (sibling.color == -1) {
                                sibling.color = 1;
                                parent.color = -1;
                                tree.rotateRight(parent);
                                sibling = parent.left;
                            }
                            if (sibling.right != null && sibling.right.color != 1
                                    || sibling.left != null && sibling.left.color != 1) {
                                if (sibling.left == null || sibling.left.color == 1) {
                                    sibling.right.color = 1;
                                    sibling.color = -1;
                                    tree.rotateLeft(sibling);
                                    sibling = parent.left;
                                }
                                sibling.color = parent.color;
                                parent.color = 1;
                                sibling.left.color = 1;
                                tree.rotateRight(parent);
                                child = tree.root;
                                continue;
                            }
                            sibling.color = -1;
                            MailContentNode grandparent = parent.parent;
                            child = parent;
                            parent = grandparent;
                        }

                        // A red node that stopped the loop takes the extra black, and the root
                        // stays black.
                        if (child != null) {
                            child.color = 1;
                        }
                    }
                }
            }

            ListIterator it1 = GlobalServices.configLoader.noticeMailList.iterator();

            while (it1.hasNext()) {
                MailEntry mEntry = it1.next();

                if (mEntry.id == mailContent.id) {
                    GlobalServices.configLoader.noticeMailList.remove(mEntry);
                }
            }

            GlobalServices.configLoader.noticeMailMap.remove(this.mailId);
        } else {
            // With no cached content, nothing is claimed locally and the form gets an empty result
            // string.
            str = "";
        }

        SceneSwitcherAccess.getInstance();
        DialogView form = SceneSwitcher.findActive("email_form");

        if (form != null) {
            MailScreen mailForm = (MailScreen)Util.castTo(MailScreen.class, form);
            mailForm.deleteMail(true, this.mailId, str);
        }

        return false;
    }
}
