/*
 * Rebuilds configLoader.cardList, keyed by stage status, from the known stages and the reply, then
 * asks the open activity_form to refresh. process first gives every record in
 * battleState2.styleInfo a zeroed entry, then overlays the reply's State rows. onResponse shows
 * the error and refreshes with false. The stage tree is walked by hand from its largest key
 * downward through parent links.
 */
package com.jalmeno.zqzr.ui;

final class InstanceEventState extends ServerRequest {

    private static int applyEventState(boolean flag)
    {
        SceneSwitcherAccess.getInstance();
        ActivityForm activityform = (ActivityForm)Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));
        if(activityform != null)
            activityform.refreshEventInstances(flag);
        return 0;
    }

    @Override
    public final int onResponse(String s)
    {
        showError("Instance/EventState", s);
        applyEventState(false);
        return 0;
    }

    @Override
    public final boolean process()
    {
        MailRecordTreeNode first = null;
        if(GlobalServices.configLoader.cardList != null)
            GlobalServices.configLoader.cardList.root = null;
        MailRecordTreeMap stagetree = GlobalServices.configLoader.battleState2.styleInfo;
        MailRecordTreeMapHolder treeholder = new MailRecordTreeMapHolder();
        treeholder.tree = stagetree;
        ResourceSlot resourceslot = new ResourceSlot();
        MailRecordTreeMap orderedtree = treeholder.tree;
        if(orderedtree.root != null)
        {
            // The walk starts at the rightmost node, which holds the largest key.
            for(first = orderedtree.root; first.right != null; first = first.right);
        }
        resourceslot.cursor = first;
        // reset the state of every known stage before applying the server's list
        while(resourceslot.cursor != null)
        {
            MailRecordTreeNode stagenode = resourceslot.cursor;
            MailRecordTreeNode stagenode1 = resourceslot.cursor;
            MailRecordTreeNode next;
            // Steps to the in-order predecessor. With no left child, the walk climbs until it
            // arrives from a right child; otherwise it takes the rightmost node of the left
            // subtree. The smallest key yields null, which ends the loop.
            if(stagenode1.left == null)
            {
                while(true)
                {
                    next = stagenode1.parent;
                    if(next == null || stagenode1 != next.left)
                        break;
                    stagenode1 = next;
                }
            } else
            {
                for(next = stagenode1.left; next.right != null; next = next.right);
            }
            // The cursor is advanced before the current node's payload is used.
            resourceslot.cursor = next;
            MailRecord mailrecord = stagenode.payload;
            IntVector3 intvector3 = new IntVector3();
            // Each entry is keyed by the record's status, with x and z zeroed.
            intvector3.y = mailrecord.status;
            intvector3.x = 0;
            intvector3.z = 0;
            GlobalServices.configLoader.cardList.put(intvector3.y, intvector3);
        }

        // State rows are [key, x, z]. A known key has x and z overwritten, and an unknown key is
        // inserted as read; for example, [5, 2, 1] on the reset entry for 5 sets x = 2 and z = 1.
        JsonIterator iterator = ((JsonArray)Util.castTo(JsonArray.class, packet.get("State"))).items.iterator();
        while(iterator.hasNext())
        {
            JsonArray jsonarray = (JsonArray)Util.castTo(JsonArray.class, iterator.next());
            IntVector3 intvector31 = new IntVector3();
            intvector31.y = jsonarray.items.get(0).asInt();
            intvector31.x = jsonarray.items.get(1).asInt();
            intvector31.z = jsonarray.items.get(2).asInt();
            IntVector3 intvector32 = GlobalServices.configLoader.cardList.get(intvector31.y);
            if(intvector32 != null)
            {
                intvector32.x = intvector31.x;
                intvector32.z = intvector31.z;
            } else
            {
                GlobalServices.configLoader.cardList.put(intvector31.y, intvector31);
            }
        }

        applyEventState(true);
        return false;
    }

}
