/*
 * Confirms a sale. getLevel binds the confirm button and the price and name labels, then works out
 * the price from the handler strings. onLoad reports the confirm press to the target dialog as the
 * string "sale_sure_btn" and then unloads.
 */
package com.jalmeno.zqzr.ui;

final class SellItemForm extends ViewBase
{
    Button2 saleSureBtn = null;
    TextLabel salePriceText = null;
    TextLabel saleItemNameText = null;

    @Override
    public final int getLevel()
    {
        this.saleSureBtn = (Button2)Util.castTo(Button2.class, findByName("sale_sure_btn", -2, 0, 0));
        this.salePriceText = (TextLabel)Util.castTo(TextLabel.class, findByName("sale_sure_price", -2, 0, 0));
        this.saleItemNameText = (TextLabel)Util.castTo(TextLabel.class, findByName("sale_item_name", -2, 0, 0));

        this.saleSureBtn.tagName = "sale_sure_btn";
        this.saleSureBtn.setRootObject(this);

        int costValue = 0;

        // Two or more strings mean item id and type. Type 4 reads price and name from gameRules;
        // type 1 adds the instance's extraB to its template's salePrice, e.g. 200 + 50 = 250. Any
        // other type leaves the price at 0 and the name empty. A third string overrides the price.
        if(this.handler.size() > 1)
        {
            int id = Util.parseIntSafe(this.handler.get(0).trim());
            int type = Util.parseIntSafe(this.handler.get(1).trim());

            String name = "";
            if(type == 4)
            {
                LabeledItem avI = GlobalServices.configLoader.gameRules.get(id);

                costValue = avI.salePrice;
                name = GlobalServices.configLoader.localize(avI.name);
            }
            else if(type == 1)
            {
                EquipmentInstance avE = GlobalServices.configLoader.audioPlayer.get(id);

                EquipmentInfo info = GlobalServices.configLoader.equipmentConfigs.get(avE.templateId);

                costValue = info.salePrice + avE.extraB;
                name = GlobalServices.configLoader.localize(info.name);
            }

            if(this.handler.size() > 2)
            {
                costValue = Util.parseIntSafe(this.handler.get(2).trim());
            }

            this.saleItemNameText.setText("[" + name + "");
        }
        else
        {
            // A single string is taken as the price itself, and the name label gets a fixed prompt
            // instead of an item name.
            int price = Util.parseIntSafe(this.handler.get(0).trim());

            costValue = price;

            this.saleItemNameText.setText("所选择装备吗?");
        }

        this.salePriceText.setText(String.valueOf(costValue));

        return 0;
    }

    @Override
    public final int onLoad(DisplayObject child)
    {
        if (child.tagName.compareTo("sale_sure_btn") == 0) {
            StringList objList = new StringList();

            objList.add("sale_sure_btn");

            ((DialogView) Util.castTo(DialogView.class, this.target)).onInput(objList);

            // Unloading comes after onInput, so the dialog is told of the confirmation before this
            // form goes away.
            this.unload();
        }

        return 0;
    }

    public  final SellItemForm create()
    {
        super.init();
        return this;
    }
}
