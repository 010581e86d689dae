/*
 * Rebuilds the player's task progress from a server reply and redraws the task list. process
 * empties progressTree and inserts one TaskProgress per row of the States array into that
 * hand-balanced red-black tree, whose node height field serves as the color (-1 red, 1 black). It
 * then calls refreshTaskForm. refreshTaskForm walks the eventBus entries, looks up each one's
 * progress by its count, picks which data entry to show and adds a sprite row to the open
 * task_form. onResponse shows the error and redraws from whatever progress is already stored.
 */
package com.jalmeno.zqzr.ui;

final class GrowTaskAction extends ServerRequest {
    /**
     * Does nothing when task_form is not open; both callers ignore the returned 0.
     */
    private static int refreshTaskForm() {
        SceneSwitcherAccess.getInstance();
        TaskForm taskForm = (TaskForm) Util.castTo(TaskForm.class, SceneSwitcher.findActive("task_form"));
        if (taskForm != null) {
            TileNodeIterator it = GlobalServices.configLoader.eventBus.iterator().cursor();
            while (it.hasNext()) {
                ShopProduct addProduct;
                int i;
                ResultHolder taskState = it.next();
                TaskProgress taskProgress = GlobalServices.configLoader.progressTree.get(taskState.count);
                // A completed step (state 2) shows the next step fresh with state 0, and any other
                // state shows the current step as it is. A task with no progress record starts at
                // step 1. For step 3 with state 2, entry 4 is shown with state 0.
                if (taskProgress != null) {
                    if (taskProgress.state == 2) {
                        addProduct = taskState.data.get(taskProgress.step + 1);
                        i = 0;
                    } else {
                        addProduct = taskState.data.get(taskProgress.step);
                        i = taskProgress.state;
                    }
                } else {
                    addProduct = taskState.data.get(1);
                    i = 0;
                }
                // A missing data entry, for example one past the last step, leaves that task
                // without a row.
                if (addProduct != null) {
                    SpriteLayer spriteLayer = new SpriteLayer().resetAndShow();
                    spriteLayer.playUi(taskForm.mainLayer, "renwu_jiemian_1.json", "renwu_entry", taskForm);
                    spriteLayer.setPositionInt(120, 120);
                    // The tag is offset by 10000, so count 7 gets tag 10007.
                    spriteLayer.tag = taskState.count + 10000;
                    taskForm.bindEntry(spriteLayer, addProduct, i, taskState.count);
                    // The cache key joins count and itemNum, for example "7_3".
                    taskForm.cache.put(String.valueOf(taskState.count) + "_" + String.valueOf(addProduct.itemNum), spriteLayer);
                }
            }
            taskForm.mainLayer.setSortKeyY(1);
            GameScene.applyScreenFade(false, true, 0.5f);
        }
        return 0;
    }

    @Override
    public final int onResponse(String str) {
        showError("Task/GrowTaskState", str);
        refreshTaskForm();
        return 0;
    }

    @Override
    public final boolean process() {
        if (GlobalServices.configLoader.progressTree != null) {
            // Dropping the root discards all earlier progress, so the reply fully replaces it.
            GlobalServices.configLoader.progressTree.root = null;
        }
        JsonIterator its = ((JsonArray) Util.castTo(JsonArray.class, this.packet.get("States"))).items.iterator();
        nextState:
        while (its.hasNext()) {
            JsonArray jsonArray = (JsonArray) Util.castTo(JsonArray.class, its.next());
            TaskProgress taskProgress = new TaskProgress();
            // Each row is read by position as [key, step, extra, state].
            taskProgress.key = jsonArray.items.get(0).asInt();
            taskProgress.step = jsonArray.items.get(1).asInt();
            taskProgress.extra = jsonArray.items.get(2).asInt();
            taskProgress.state = jsonArray.items.get(3).asInt();
            TaskProgressTree tree = GlobalServices.configLoader.progressTree;
            int key = taskProgress.key;
            TaskProgressNode node = tree.root;
            int compare = 0;
            TaskProgressNode parent = null;
            // find the insertion point; an existing key is left unchanged
            while (node != null) {
                compare = tree.compare(key, node.count);
                if (compare > 0) {
                    TaskProgressNode left = node.left;
                    parent = node;
                    node = left;
                    continue;
                }
                if (compare >= 0) {
                    continue nextState;
                }
                TaskProgressNode right = node.right;
                parent = node;
                node = right;
            }
            TaskProgressNode inserted = new TaskProgressNode();
            inserted.count = key;
            inserted.payload = taskProgress;
            // New nodes start red (-1); the root is forced black (1) after each insertion below an
            // existing node.
            inserted.height = -1;
            inserted.parent = parent;
            if (parent != null) {
                if (compare > 0) {
                    parent.left = inserted;
                } else {
                    parent.right = inserted;
                }
                // red-black rebalancing after insertion
                while (inserted.parent != null && inserted.parent.height == -1 && inserted.parent.parent != null) {
                    // The parent is a right child, so the uncle is the grandparent's left child. A
                    // red uncle means recoloring and moving the check two levels up.
                    if (inserted.parent == inserted.parent.parent.right) {
                        TaskProgressNode uncle = inserted.parent.parent.left;
                        if (uncle != null && uncle.height == -1) {
                            inserted.parent.height = 1;
                            uncle.height = 1;
                            uncle.parent.height = -1;
                            inserted = uncle.parent;
                            continue;
                        }
                        // An inner grandchild is first rotated to the outer side so a single
                        // rotation at the grandparent finishes the fix. The recolored parent is
                        // black, which ends the loop.
                        if (inserted == inserted.parent.left) {
                            inserted = inserted.parent;
                            tree.rotateRight(inserted);
                        }
                        inserted.parent.height = 1;
                        inserted.parent.parent.height = -1;
                        tree.rotateLeft(inserted.parent.parent);
                        continue;
                    }
                    // Mirror case: the parent is a left child.
                    TaskProgressNode uncle = inserted.parent.parent.right;
                    if (uncle != null && uncle.height == -1) {
                        inserted.parent.height = 1;
                        uncle.height = 1;
                        uncle.parent.height = -1;
                        inserted = uncle.parent;
                        continue;
                    }
                    if (inserted == inserted.parent.right) {
                        inserted = inserted.parent;
                        tree.rotateLeft(inserted);
                    }
                    inserted.parent.height = 1;
                    inserted.parent.parent.height = -1;
                    tree.rotateRight(inserted.parent.parent);
                }
                tree.root.height = 1;
                continue;
            }
            // An insertion into an empty tree becomes the root and keeps the red mark until a
            // later insertion blackens the root.
            tree.root = inserted;
        }
        // The redraw runs only after every row is inserted, so the form reads the complete tree.
        refreshTaskForm();
        return false;
    }
}
