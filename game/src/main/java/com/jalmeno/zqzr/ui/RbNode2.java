/*
 * Plain data node with a value, two BattleUnit child links and integer counters; the constructor
 * starts size at 1 and every other field at zero or null.
 */
package com.jalmeno.zqzr.ui;

final class RbNode2 {
    int  color;
    BattleUnit  left;
    BattleUnit  right;
    AttackInfo value;
    int  size;
    int  count;
    int  minKey;
    int  maxKey;
    int  depth;
    
    public RbNode2() {
        this.color = 0;
        this.left = null;
        this.right = null;
        this.value = null;
        this.size = 1;
        this.count = 0;
        this.minKey = 0;
        this.maxKey = 0;
        this.depth = 0;
    }
}
