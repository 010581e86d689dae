/*
 * Works in two stages: process rebuilds cellPool from local stage data and the reply, then
 * refreshHoroscopeForm(true) forwards the result to whichever view is showing, while an error
 * reply forwards false. The view is picked in priority order: the scene of type 10, then an open
 * "horoscrope_form", then an open "task_form". If none applies, nothing is refreshed.
 */
package com.jalmeno.zqzr.ui;

/**
 * Handles the "Instance/State" reply: rebuilds GlobalServices.configLoader.cellPool with one entry per known
 * stage, overlays the server values, then stores the cooldown.
 */
final class MopupTask extends ServerRequest {
    /**
     * Always returns 0 and passes bautoInstance unchanged to the chosen view. For the task form
     * only the static refreshGrowTask is called, and the cast result is not used.
     */
    private static int refreshHoroscopeForm(boolean bautoInstance) {
        SceneSwitcherAccess.getInstance();
        DialogView horoscopeForm = SceneSwitcher.findActive("horoscrope_form");
        SceneSwitcherAccess.getInstance();
        DialogView taskForm = SceneSwitcher.findActive("task_form");

        if (GlobalServices.sceneManager.currentScene.sceneType == 10) {
            CopyMainForm copyMainForm = (CopyMainForm)Util.castTo(CopyMainForm.class,
                GlobalServices.sceneManager.currentScene);

            copyMainForm.openNextStage(bautoInstance);
        } else if (horoscopeForm != null) {
            HoroscopeScene horScene = (HoroscopeScene)Util.castTo(HoroscopeScene.class, horoscopeForm);

            horScene.onStarDataLoaded(bautoInstance);
        } else if (taskForm != null) {
            Util.castTo(TaskForm.class, taskForm);
            TaskForm.refreshGrowTask();
        }

        return 0;
    }

    @Override
    public final int onResponse(final String reason) {
        showError("Instance/State", reason);
        refreshHoroscopeForm(false);

        return 0;
    }

    @Override
    public final boolean process() {
        IntSlotNode first = null;

        // Emptying the root first keeps entries from an earlier reply from carrying over.
        if (GlobalServices.configLoader.cellPool != null) {
            GlobalServices.configLoader.cellPool.root = null;
        }

        RedBlackIntSlots slots = GlobalServices.configLoader.battleState2.metrics;
        RedBlackIntSlotsHolder view = new RedBlackIntSlotsHolder();
        view.tree = slots;
        final AudioSlot iter = new AudioSlot();
        RedBlackIntSlots tree = view.tree;

        if (tree.root != null) {
            // The leftmost node holds the smallest key, so the in-order walk starts there.
            for (first = tree.root; first.left != null; first = first.left) {}
        }

        iter.node = first;

        // in-order walk over all stage slots
        while (iter.node != null) {
            IntSlotNode node = iter.node;
            IntSlotNode next = iter.node;
            IntSlotNode successor;

            // The successor is found before the node's payload is used. With no right child, climb
            // while coming up from a right child; otherwise take the leftmost node of the right
            // subtree. Example: from a leaf that is its parent's left child, the successor is that
            // parent.
            if (next.right == null) {
                while (true) {
                    successor = next.parent;
                    if (successor == null || next != successor.right) {
                        break;
                    }
                    next = successor;
                }
            } else {
                for (successor = next.right; successor.left != null; successor = successor.left) {}
            }

            iter.node = successor;

            final ReversedIntIterator iter3 = node.payload.counter.entries().iterator();

            while (iter3.hasNext()) {
                StageDetail v2 = iter3.next();
                // x and z start at 0, so stages missing from the reply read as zero.
                IntVector3 v3 = new IntVector3();
                v3.y = v2.id;
                v3.x = 0;
                v3.z = 0;
                GlobalServices.configLoader.cellPool.put(v3.y, v3);
            }
        } // while

        final JsonIterator v4_1 = ((JsonArray)Util.castTo(JsonArray.class,
                packet.get("State"))).items.iterator();

        while (v4_1.hasNext()) {
            JsonArray tArr = ((JsonArray)Util.castTo(JsonArray.class, v4_1.next()));

            IntVector3 pos = new IntVector3();
            pos.y = tArr.items.get(0).asInt();
            pos.x = tArr.items.get(1).asInt();
            pos.z = tArr.items.get(2).asInt();

            IntVector3 v2_1 = GlobalServices.configLoader.cellPool.get(pos.y);

            // A row for a known id only overwrites x and z; an unknown id is stored as a new
            // entry.
            if (v2_1 != null) {
                v2_1.x = pos.x;
                v2_1.z = pos.z;
                continue;
            }

            GlobalServices.configLoader.cellPool.put(pos.y, pos);
        }

        GlobalServices.jsonSerializer.putInt("MopupCD", packet.getInt("Cd", 0));
        refreshHoroscopeForm(true);

        return false;
    }
}
