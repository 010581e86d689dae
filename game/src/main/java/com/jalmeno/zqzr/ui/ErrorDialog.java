/*
 * Turns a caught Throwable into an on-screen alert: it logs the error, maps three common exception
 * types to fixed text or else uses the exception's own message, then posts itself to the GL view
 * so run() builds and shows the AlertDialog on the UI thread.
 */
package com.jalmeno.zqzr.ui;

import android.app.AlertDialog;

final class ErrorDialog implements Runnable{
    String message;
    
    ErrorDialog(Throwable inError) {
        Util.print("Java exception:"+inError.toString());
        
        if(inError instanceof NullPointerException) {
            this.message = "Attempt to access null object";
        }
        else if(inError instanceof ArithmeticException) {
            this.message = "Arithmetic exception";
        }
        else if(inError instanceof ArrayIndexOutOfBoundsException) {
            this.message = "Array index out of bounds";
        }
        else {
            this.message = inError.getMessage();
        }
        
        // Only the fallback branch can get here, since the three mapped types always set non-empty
        // text; the process exits rather than showing a blank dialog.
        if(this.message == null || this.message.length() == 0) {
            System.exit(0);
        }
        
        this.message = Util.formatError(this.message);
        
        dmeGame.glView.postDelayed(this, 0);

    }
    
    public final void run() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(dmeGame.activity);
        dialog.setMessage(this.message);
        dialog.show();
    }
}
