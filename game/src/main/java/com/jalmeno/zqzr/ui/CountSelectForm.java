/*
 * Drives a count picker. getLevel binds the plus, minus and confirm buttons on its first call. On
 * every call it reads the upper limit from the first handler string and shows that limit as the
 * starting count. onLoad tells button presses apart by tag and steps the count shown in countText
 * by 1 or 10, holding it between 0 and maxCount. On confirm it passes the current text to the
 * target dialog's onInput and then unloads. onOpen applies the same bounds again, and onClose
 * releases the label.
 */
package com.jalmeno.zqzr.ui;

final class CountSelectForm extends ViewBase
{
    /**
     * Guards the one-time widget lookup in getLevel, so a form that is reused keeps its bindings
     * and only refreshes its limit.
     */
    boolean selectEnabled = true;

    Button2 countNoneBtn = null;
    Button2 addBtn = null;
    Button2 minusTenBtn = null;
    Button2 minusBtn = null;
    Button2 selectOkBtn = null;
    TextLabel countText = null;

    int maxCount = 0;

    @Override
    public final int getLevel()
    {
        if (selectEnabled) {
            selectEnabled = false;

            // The field named countNoneBtn holds the widget named "add_ten". Each button gets a
            // tagName that matches a branch in onLoad, and this form as its root object.
            this.countNoneBtn = (Button2) Util.castTo(Button2.class, findByName("add_ten", -2, 0, 0));
            this.addBtn = (Button2) Util.castTo(Button2.class, findByName("add", -2, 0, 0));
            this.minusTenBtn = (Button2) Util.castTo(Button2.class, findByName("minus_ten", -2, 0, 0));
            this.minusBtn = (Button2) Util.castTo(Button2.class, findByName("minus", -2, 0, 0));
            this.selectOkBtn = (Button2) Util.castTo(Button2.class, findByName("select_ok_btn", -2, 0, 0));
            this.countText = (TextLabel) Util.castTo(TextLabel.class, findByName("count_content", -2, 0, 0));

            this.countNoneBtn.tagName = "add_ten";
            this.addBtn.tagName = "add";
            this.minusTenBtn.tagName = "minus_ten";
            this.minusBtn.tagName = "minus";
            this.selectOkBtn.tagName = "select_ok_btn";

            this.countNoneBtn.setRootObject(this);
            this.minusTenBtn.setRootObject(this);
            this.addBtn.setRootObject(this);
            this.minusBtn.setRootObject(this);
            this.selectOkBtn.setRootObject(this);
        }

        // Reading the limit on every call lets a form reopened with new handler strings show a new
        // maximum. The shown count restarts at that maximum each time.
        this.maxCount = Util.parseIntSafe(this.handler.get(0).trim());
        this.countText.setText(String.valueOf(this.maxCount));

        return 0;
    }

    @Override
    public final int onLoad(DisplayObject child)
    {
        // The count is parsed back from the label text rather than kept in a field. Example: with
        // maxCount 25 and 20 shown, add_ten gives 30, clamped to 25; minus_ten from 4 gives -6,
        // raised to 0.
        if (child.tagName.compareTo("add") == 0) {
            int count = Util.parseIntSafe(this.countText.text.trim());

            count++;

            if (count > this.maxCount)
                count = this.maxCount;

            this.countText.setText(String.valueOf(count));
        }

        if (child.tagName.compareTo("add_ten") == 0) {
            int count = Util.parseIntSafe(this.countText.text.trim());

            count = count + 10;

            if (count > this.maxCount)
                count = this.maxCount;

            this.countText.setText(String.valueOf(count));
        }

        if (child.tagName.compareTo("minus") == 0) {
            int count = Util.parseIntSafe(this.countText.text.trim());

            count--;

            if (count <= 0)
                count = 0;

            this.countText.setText(String.valueOf(count));
        }

        if (child.tagName.compareTo("minus_ten") == 0) {
            int count = Util.parseIntSafe(this.countText.text.trim());

            count = count - 10;

            if (count <= 0)
                count = 0;

            this.countText.setText(String.valueOf(count));
        }

        if (child.tagName.compareTo("select_ok_btn") == 0)
        {
            StringList objList = new StringList();

            // The receiver gets the clamped count as the label's text string.
            objList.add(countText.text);

            ((DialogView) Util.castTo(DialogView.class, this.target)).onInput(objList);

            this.unload();
        }

        return 0;
    }

    @Override
    public final int onOpen()
    {
        // countText stays null until getLevel has run once, so this check skips the clamp on a
        // form that is not yet bound.
        if (this.countText != null) {
            int count = Util.parseIntSafe(this.countText.text.trim());

            if (maxCount < count) {
                this.countText.setText(String.valueOf(this.maxCount));
            }

            if (count < 0)
                this.countText.setText("0");
        }

        return 0;
    }

    public final CountSelectForm create()
    {
        super.init();
        return this;
    }

    @Override
    public final int onClose()
    {
        if (countText != null)
            countText.release();

        return 0;
    }
}
