/*
 * Creates a ResourceLoader2 already marked as started for a container node, links it into the
 * node's child ring and starts it at once.
 */
package com.jalmeno.zqzr.ui;

final class NodeFactory {
    public static ResourceLoader2 newNode(ContainerNode node, String stateName, String sheetName) {
        ResourceLoader2 entry = new ResourceLoader2();
        
        entry.listener = node;
        entry.callbackName = stateName;
        
        entry.started = true;
        entry.finished = false;
        
        if (node.childList2 == null) {
            node.childList2 = new ChildList();
        }
        
        ChildList list = node.childList2;
        ResourceLoader2LinkNode selfNode = new ResourceLoader2LinkNode();
        ResourceLoader2LinkNode head = list.head;
        ResourceLoader2LinkNode next = list.head.right;
        
        // The new link goes between head and its old successor, so the newest loader comes first:
        // head⇄A becomes head⇄B⇄A.
        selfNode.left = head;
        selfNode.right = next;
        selfNode.left.right = selfNode;
        selfNode.right.left = selfNode;
        selfNode.payload = entry;
        
        entry.pathList = sheetName;
        
        // started was set to true above, so start() always runs here, after pathList has been
        // assigned.
        if (entry.started) {
            entry.start();
        }
        
        return entry;
    }
}
