/*
 * Passes a sale result to the open package form: process reads the gained coins from the reply
 * packet, onResponse shows the error for its code, and both then clear the loading state.
 */
package com.jalmeno.zqzr.ui;

/**
 * Bag/Sell: Sells equipments and items; the reply's "Coin" is the coins gained, which the package
 * form adds.
 */
final class BagSellAction extends ServerRequest {
    @Override
    public final boolean process() {
        DialogView dialog = SceneSwitcher.findActive("package_form");
        // With no package form open the result is dropped, but loading still ends.
        if (dialog != null)
            ((PackageForm) Util.castTo(PackageForm.class, dialog)).confirmSale(true, this.packet.getInt("Coin", 0));
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return false;
    }

    @Override
    public final int onResponse(String errorCode) {
        showError("Bag/Sell", errorCode);
        DialogView dialog = SceneSwitcher.findActive("package_form");
        if (dialog != null)
            ((PackageForm) Util.castTo(PackageForm.class, dialog)).confirmSale(false, 0);
        SceneSwitcherAccess.getInstance().setLoading(false, true);
        return 0;
    }
}
