/*
 * Rebuilds the guild shop list from a reply and keys each row into GuildLayer.shopItems, a
 * red-black tree ordered by the row's first value. process passes the reply packet to refreshShops
 * with true. onResponse reports the error under Guild/Refresh and calls it with false and null,
 * which only switches back to tab 0. Everything runs only while the current scene's sceneType is
 * 14, and both paths end by lifting the screen fade and clearing autoRefreshed.
 */
package com.jalmeno.zqzr.ui;

final class GuildShop extends ServerRequest {

    /**
     * jsonnode is read only when flag is true. Each Shops element must be an array of at least
     * five values: key, reward string, price, and two numbers whose difference is shown as the
     * count.
     */
    private static int refreshShops(boolean flag, JsonObject jsonnode)
    {
        if(GlobalServices.sceneManager.currentScene.sceneType == 14)
        {
            GuildLayer guildlayer = (GuildLayer)Util.castTo(GuildLayer.class, GlobalServices.sceneManager.currentScene);
            if(flag)
            {
                // clearShopItems runs before any row of this reply is added.
                guildlayer.clearShopItems();
                // The reply's NextTime is stored in the active player state under
                // GuildShopNextTime, or 0 when it is absent.
                GlobalServices.configLoader.activeState.putValue("GuildShopNextTime", jsonnode.getInt("NextTime", 0));
                JsonIterator iterator = ((JsonArray)Util.castTo(JsonArray.class, jsonnode.get("Shops"))).items.iterator();
                while(iterator.hasNext())
                {
                    JsonArray jsonarray1 = (JsonArray)Util.castTo(JsonArray.class, iterator.next());
                    // With no shopLayer, a row is consumed from the iterator but nothing is built
                    // for it.
                    if(guildlayer.shopLayer != null)
                    {
                        // The second value is parsed as a reward, and rows whose parsed top is 7
                        // are left out of both the list and the tree.
                        LineMetrics linemetrics = GlobalServices.configLoader.parseReward(jsonarray1.items.get(1).asString(), false);
                        if(linemetrics.top != 7)
                        {
                            SpriteLayer spritelayer = (SpriteLayer)Util.castTo(SpriteLayer.class, guildlayer.shopLayer.findByName("shop_listlayer", -2, 0, 0));
                            // The row widget is attached to shop_listlayer before its fields are
                            // set.
                            GuideCounter guidecounter = new GuideCounter().updateTweens();
                            guidecounter.playUi(spritelayer, "GuildMain2_1.json", "layer_shopitem", guildlayer);
                            guidecounter.index = jsonarray1.items.get(0).asInt();
                            guidecounter.text = jsonarray1.items.get(1).asString();
                            guidecounter.count = jsonarray1.items.get(2).asInt();
                            guidecounter.x3 = jsonarray1.items.get(3).asInt();
                            guidecounter.y3 = jsonarray1.items.get(4).asInt();
                            // red-black insert: -1 marks a red node, 1 a black one
                            IntKeyValueRbTree shoptree = guildlayer.shopItems;
                            int key = guidecounter.index;
                            GuideCounterNode current = shoptree.root;
                            GuideCounterNode parent = null;
                            // j keeps the last comparison, so the new node goes right of parent
                            // when it was positive and left otherwise.
                            int j = 0;
                            while(true)
                            {
                                // Null means the key is absent, so a red leaf is created. A key
                                // that is already present stops the walk at the j >= 0 test
                                // instead, and that row is still filled in and shown without a
                                // tree entry.
                                if(current == null)
                                {
                                    GuideCounterNode node = new GuideCounterNode();
                                    node.key = key;
                                    node.value = guidecounter;
                                    node.color = -1;
                                    node.parent = parent;
                                    if(parent != null)
                                    {
                                        if(j > 0)
                                            parent.right = node;
                                        else
                                            parent.left = node;
                                        // Repair runs while the parent is red and a grandparent
                                        // exists. A red uncle is recolored black along with the
                                        // parent, the grandparent turns red, and the check moves
                                        // two levels up. Otherwise an inner child is first rotated
                                        // outward, then the grandparent is recolored and rotated
                                        // toward the uncle's side.
                                        while(node.parent != null && node.parent.color == -1 && node.parent.parent != null)
                                            if(node.parent == node.parent.parent.left)
                                            {
                                                GuideCounterNode uncle = node.parent.parent.right;
                                                if(uncle != null && uncle.color == -1)
                                                {
                                                    node.parent.color = 1;
                                                    uncle.color = 1;
                                                    uncle.parent.color = -1;
                                                    node = uncle.parent;
                                                } else
                                                {
                                                    if(node == node.parent.right)
                                                    {
                                                        node = node.parent;
                                                        shoptree.rotateLeft(node);
                                                    }
                                                    node.parent.color = 1;
                                                    node.parent.parent.color = -1;
                                                    shoptree.rotateRight(node.parent.parent);
                                                }
                                            } else
                                            {
                                                // Mirror case for a parent on the grandparent's
                                                // right.
                                                GuideCounterNode uncle = node.parent.parent.left;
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
                                                        shoptree.rotateRight(node);
                                                    }
                                                    node.parent.color = 1;
                                                    node.parent.parent.color = -1;
                                                    shoptree.rotateLeft(node.parent.parent);
                                                }
                                            }

                                        // Forcing the root black restores the root rule when
                                        // recoloring climbs to it.
                                        shoptree.root.color = 1;
                                    } else
                                    {
                                        // An empty tree takes the node as root without that
                                        // recolor, so a lone root keeps color -1.
                                        shoptree.root = node;
                                    }
                                    break;
                                }
                                // Three-way walk: positive goes right, negative goes left, and
                                // zero breaks without inserting.
                                j = shoptree.compare(key, current.key);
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
                            // Each shown row overwrites lastSeq, so after the loop it holds the
                            // width of the last row built.
                            guildlayer.lastSeq = (int)guidecounter.width;
                            Button2 button2 = (Button2)Util.castTo(Button2.class, guidecounter.findByName("item_btn", -2, 0, 0));
                            // The button tag joins 10037, an underscore and the row key; for
                            // example, key 4 gives 10037_4.
                            button2.tagName = (new StringBuilder()).append("10037").append("_").append(String.valueOf(guidecounter.index)).toString();
                            SpriteLayer itemicon = (SpriteLayer)Util.castTo(SpriteLayer.class, guidecounter.findByName("item_icon", -2, 0, 0));
                            // The icon is set up from the parsed reward's top, left and right and
                            // sized to the icon layer. A layout without item_icon gets no icon.
                            if(itemicon != null)
                            {
                                new ItemSlot().create()
                                        .setup(itemicon, linemetrics.top, linemetrics.left, (int)itemicon.width, (int)itemicon.height, linemetrics.right, false, 20, false,
                                        false, 0, true, false);
                            }
                            // The name is the tier index of the reward's width, then >, then the
                            // localized reward text.
                            String s = "" + String.valueOf(ConfigLoader.getTierIndex(linemetrics.width)) + ">";
                            TextLabel textlabel = (TextLabel)Util.castTo(TextLabel.class, guidecounter.findByName("item_name", -2, 0, 0));
                            textlabel.setText(s + GlobalServices.configLoader.localize(linemetrics.text) + "");
                            textlabel = (TextLabel)Util.castTo(TextLabel.class, guidecounter.findByName("item_price", -2, 0, 0));
                            // For example, a row [4, reward, 200, 10, 3] shows price 200 and count
                            // 7, from 10 - 3.
                            textlabel.setText((new StringBuilder()).append("").append(String.valueOf(guidecounter.count)).toString());
                            textlabel = (TextLabel)Util.castTo(TextLabel.class, guidecounter.findByName("item_num", -2, 0, 0));
                            textlabel.setText((new StringBuilder()).append("").append(String.valueOf(guidecounter.x3 - guidecounter.y3)).append("").toString());
                        }
                    }
                }

                // After all rows, the list is scrolled back to x 0 when shop_listlayer is found.
                SpriteLayer spritelayer = (SpriteLayer)Util.castTo(SpriteLayer.class, guildlayer.shopLayer.findByName("shop_listlayer", -2, 0, 0));
                if(spritelayer != null)
                    spritelayer.scrollX = 0.0F;
            } else
            {
                // The failure path builds nothing and returns the guild layer to tab 0.
                guildlayer.showTab(0);
            }
            GuildLayer.applyScreenFade(false, true, 0.5F);
            guildlayer.autoRefreshed = false;
        }
        return 0;
    }

    @Override
    public final int onResponse(String s)
    {
        showError("Guild/Refresh", s);
        refreshShops(false, null);
        return 0;
    }

    @Override
    public final boolean process()
    {
        refreshShops(true, packet);
        return true;
    }

}
