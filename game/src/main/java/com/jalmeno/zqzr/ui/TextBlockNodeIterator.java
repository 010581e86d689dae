/*
 * Yields each EquipmentInstanceTreeNode's value, advancing cursor through successor; next needs a
 * non-null cursor, which hasNext reports.
 */
package com.jalmeno.zqzr.ui;

final class TextBlockNodeIterator {

    EquipmentInstanceTreeNode cursor;

    {
        cursor = null;
    }

    public final boolean hasNext()
    {
        return cursor != null;
    }

    public final EquipmentInstance next()
    {
        EquipmentInstanceTreeNode current = cursor;
        cursor = cursor.successor();
        return current.value;
    }

}
