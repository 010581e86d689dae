/*
 * Rebuilds the rows of the guild rank list from a reply and keys each row into
 * GuildLayer.rankItems, a red-black tree ordered by the row's first value. process passes the
 * reply packet to refreshRanks with true. onResponse reports the error and calls it with false and
 * null, which only lifts the screen fade. Nothing runs unless the current scene's sceneType is 14.
 * Each row is built from the layer_rankinfo layout, checked for a duplicate key, inserted into the
 * tree and filled in; a row whose key is already taken is released instead.
 */
package com.jalmeno.zqzr.ui;

final class GuildRank extends ServerRequest {

    /**
     * jsonnode is read only when flag is true. Each element of Guilds must be an array of at least
     * seven values: key, rank, name, the value for rankinfo_fightval, the lead name and the two
     * counts for rankinfo_num.
     */
    private static int refreshRanks(boolean flag, JsonObject jsonnode)
    {
        if(GlobalServices.sceneManager.currentScene.sceneType == 14)
        {
            GuildLayer guildlayer = (GuildLayer)Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);
            if(flag)
            {
                JsonIterator iterator = ((JsonArray)Util.castTo(JsonArray.class, jsonnode.get("Guilds"))).items.iterator();
                while(iterator.hasNext())
                {
                    JsonArray jsonarray = (JsonArray)Util.castTo(JsonArray.class, iterator.next());
                    SpriteLayer spritelayer = (SpriteLayer)Util.castTo(SpriteLayer.class, guildlayer.rankLayer.findByName("rank_listlayer", -2, 0, 0));
                    // The label is attached to the list before the duplicate check, which is why
                    // the duplicate branch further down has to call release on it.
                    GuideLabel guidelabel = new GuideLabel().updateTweens();
                    guidelabel.playUi(spritelayer, "GuildMain2_1.json", "layer_rankinfo", guildlayer);
                    guidelabel.x2 = jsonarray.items.get(0).asInt();
                    guidelabel.y2 = jsonarray.items.get(1).asInt();
                    guidelabel.text = jsonarray.items.get(2).asString();
                    guidelabel.size = jsonarray.items.get(3).asInt();
                    guidelabel.color = jsonarray.items.get(4).asString();
                    guidelabel.align = jsonarray.items.get(5).asInt();
                    guidelabel.lineCount = jsonarray.items.get(6).asInt();
                    // flags2 is forced to 0 here, so the VIP test further down always unloads
                    // rankinfo_iconvip.
                    guidelabel.flags2 = 0;
                    // look up an existing entry with the same key
                    RotationRbTree rankitems = guildlayer.rankItems;
                    int i = guidelabel.x2;
                    GuideLabelNode found = rankitems.root;
                    // Binary-search walk: compare > 0 goes right, < 0 goes left and 0 stops on the
                    // matching node; found ends as null when no key matches.
                    while(found != null)
                    {
                        int cmp = rankitems.compare(i, found.key);
                        if(cmp > 0)
                        {
                            found = found.right;
                            continue;
                        }
                        if(cmp >= 0)
                            break;
                        found = found.left;
                    }
                    // A row is inserted only when no node holds this key with a non-null payload;
                    // for example, a second row keyed 12 finds the first row's label and is
                    // released.
                    if((found != null ? found.payload : null) == null)
                    {
                        // red-black insert: -1 marks a red node, 1 a black one
                        RotationRbTree ranktree = guildlayer.rankItems;
                        int key = guidelabel.x2;
                        GuideLabelNode current = ranktree.root;
                        GuideLabelNode parent = null;
                        // j keeps the last comparison, so the new node hangs right of parent when
                        // it was positive and left otherwise.
                        int j = 0;
                        while(true)
                        {
                            // Reaching null means the key is absent, so a red leaf is created. If
                            // a node with this key exists but has a null payload, the walk stops
                            // at the j >= 0 test instead and nothing is inserted, yet the label is
                            // still filled in below.
                            if(current == null)
                            {
                                GuideLabelNode node = new GuideLabelNode();
                                node.key = key;
                                node.payload = guidelabel;
                                node.color = -1;
                                node.parent = parent;
                                if(parent != null)
                                {
                                    if(j > 0)
                                        parent.right = node;
                                    else
                                        parent.left = node;
                                    // Repair runs while the new node's parent is red and has a
                                    // parent of its own; a red parent that is the root needs
                                    // nothing here because the root is recolored afterwards.
                                    while(node.parent != null && node.parent.color == -1 && node.parent.parent != null)
                                        if(node.parent == node.parent.parent.left)
                                        {
                                            GuideLabelNode uncle = node.parent.parent.right;
                                            // Red uncle: parent and uncle turn black, the
                                            // grandparent (uncle.parent) turns red, and the check
                                            // repeats two levels up.
                                            if(uncle != null && uncle.color == -1)
                                            {
                                                node.parent.color = 1;
                                                uncle.color = 1;
                                                uncle.parent.color = -1;
                                                node = uncle.parent;
                                            } else
                                            {
                                                // Black or missing uncle: an inner child is first
                                                // rotated into an outer position at its parent, then
                                                // the grandparent is recolored and rotated the other
                                                // way.
                                                if(node == node.parent.right)
                                                {
                                                    node = node.parent;
                                                    ranktree.rotateLeft(node);
                                                }
                                                node.parent.color = 1;
                                                node.parent.parent.color = -1;
                                                ranktree.rotateRight(node.parent.parent);
                                            }
                                        } else
                                        {
                                            // Mirror of the branch above for a parent on the
                                            // grandparent's right.
                                            GuideLabelNode uncle = node.parent.parent.left;
                                            if(uncle != null && uncle.color == -1)
                                            {
                                                node.parent.color = 1;
                                                uncle.color = 1;
                                                uncle.parent.color = -1;
                                                node = uncle.parent;
                                            } else
                                            {
                                                if(node == node.parent.left)
                                                {
                                                    node = node.parent;
                                                    ranktree.rotateRight(node);
                                                }
                                                node.parent.color = 1;
                                                node.parent.parent.color = -1;
                                                ranktree.rotateLeft(node.parent.parent);
                                            }
                                        }

                                    // Forcing the root black restores the root rule after a
                                    // red-uncle pass reaches it.
                                    ranktree.root.color = 1;
                                } else
                                {
                                    // An empty tree takes the node as its root without that
                                    // recolor, so a lone root keeps color -1.
                                    ranktree.root = node;
                                }
                                break;
                            }
                            j = ranktree.compare(key, current.key);
                            if(j > 0)
                            {
                                parent = current;
                                current = current.right;
                                continue;
                            }
                            if(j >= 0)
                                break;
                            parent = current;
                            current = current.left;
                        }
                        // y2, the row's second value, is passed to setRotation and then chooses
                        // the rank badge below.
                        guidelabel.setRotation((float)guidelabel.y2);
                        spritelayer.setSortKeyX(1);
                        // Rank 1 removes rankinfo_bg2 and writes no number. Any other rank removes
                        // rankinfo_bg1 and writes itself into rankinfo_rank; for example, y2 = 3
                        // shows "3".
                        if(guidelabel.y2 == 1)
                            ((SpriteImage)Util.castTo(SpriteImage.class, guidelabel.findByName("rankinfo_bg2", -2, 0, 0))).unload();
                        else
                        {
                            ((SpriteImage)Util.castTo(SpriteImage.class, guidelabel.findByName("rankinfo_bg1", -2, 0, 0))).unload();
                            ((BitmapText)Util.castTo(BitmapText.class, guidelabel.findByName("rankinfo_rank", -2, 0, 0))).setText(String.valueOf(guidelabel.y2));
                        }
                        if(guidelabel.flags2 == 0)
                            ((SpriteImage)Util.castTo(SpriteImage.class, guidelabel.findByName("rankinfo_iconvip", -2, 0, 0))).unload();
                        TextLabel textlabel = (TextLabel)Util.castTo(TextLabel.class, guidelabel.findByName("rankinfo_name", -2, 0, 0));
                        textlabel.setText(guidelabel.text);
                        ((BitmapText)Util.castTo(BitmapText.class, guidelabel.findByName("rankinfo_fightval", -2, 0, 0))).setText(String.valueOf(guidelabel.size));
                        textlabel = (TextLabel)Util.castTo(TextLabel.class, guidelabel.findByName("rankinfo_leadname", -2, 0, 0));
                        // The color field holds the row's fifth value, the string shown as the
                        // lead name.
                        textlabel.setText((new StringBuilder()).append("").append(guidelabel.color).toString());
                        textlabel = (TextLabel)Util.castTo(TextLabel.class, guidelabel.findByName("rankinfo_num", -2, 0, 0));
                        // Shows the sixth and seventh values as a fraction; for example, align 18
                        // and lineCount 30 give "(18/30)".
                        textlabel.setText((new StringBuilder()).append("(").append(String.valueOf(guidelabel.align)).append("/").append(String.valueOf(guidelabel.lineCount)).append(")").toString());
                    } else
                    {
                        guidelabel.release();
                    }
                }

            }
            GuildLayer.applyScreenFade(false, true, 0.5F);
        }
        return 0;
    }

    @Override
    public final int onResponse(String s)
    {
        showError("Guild/Rank", s);
        // With false every read of jsonnode is skipped, so null is accepted.
        refreshRanks(false, null);
        return 0;
    }

    @Override
    public final boolean process()
    {
        refreshRanks(true, packet);
        return true;
    }

}
