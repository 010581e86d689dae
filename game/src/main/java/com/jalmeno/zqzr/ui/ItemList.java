/*
 * Keeps animation groups in a ring of linked nodes with a head sentinel. insert loads a group by
 * resource name and links it directly after the head. find and checkIdle walk the ring from
 * first() along each node's left link. release frees every group and leaves list null, so no other
 * method can be used after it.
 */
package com.jalmeno.zqzr.ui;

final class ItemList extends FlagHolder {
    ItemList() {
        this.list = new LinkedRing();
    }

    final public int checkIdle() {
        AnimationGroupLinkNode node;
        int result;
        // Returns 1 when every group's isReady() is non-zero, including an empty ring, and 0 at
        // the first group that is not ready; example: readiness 1, 1, 0 gives 0.
        for(node = this.list.first(); true; node = node.left.self()) {
            if(node == null) {
                result = 1;
            }
            else {
                if(node.payload.isReady() != 0) {
                    continue;
                }

                result = 0;
            }
            break;
        }

        return result;
    }

    final public AnimationGroup find(String name) {
        AnimationGroupLinkNode node;
        for(node = this.list.first(); true; node = node.left.self()) {
            if(node == null) {
                return null;
            }

            // The first matching armatureName wins, so later duplicates are never returned; if
            // nothing matches, the loop returns null.
            if(node.payload.armatureName.compareTo(name) == 0) {
                break;
            }
        }

        return node.payload;
    }

    final public void insert(String res) {
        AnimationGroup group = SpriteGroupLoader.loadSpriteGroup(res);
        LinkedRing ring = this.list;
        AnimationGroupLinkNode node = new AnimationGroupLinkNode();
        AnimationGroupLinkNode head = ring.head;
        AnimationGroupLinkNode next = ring.head.right;
        // Four link updates splice the node between the head and its old right neighbour; on an
        // empty ring both are the head itself.
        node.left = head;
        node.right = next;
        node.left.right = node;
        node.right.left = node;
        node.payload = group;
    }

    @Override
    final public void release() {
        LinkedRing ring = this.list;
        RingIterator iterator = new RingIterator();
        iterator.ring = ring;
        iterator.current = ring.head.left;
        while(true) {
            // 跳过已经不在环中的节点
            if(iterator.current.left.right != iterator.current) {
                iterator.current = iterator.current.left;
                continue;
            }

            if(iterator.current == iterator.ring.head) {
                break;
            }

            AnimationGroup group = iterator.current.payload;
            // The iterator is moved left before the group is released.
            iterator.current = iterator.current.left;
            group.release();
        }

        LinkedRing emptied = this.list;
        // The head is relinked to itself before list is dropped and paused is set.
        emptied.head.left = emptied.head;
        emptied.head.right = emptied.head;
        this.list = null;
        this.paused = true;
    }


    LinkedRing list;
}
