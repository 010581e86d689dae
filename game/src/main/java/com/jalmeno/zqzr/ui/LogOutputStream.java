/*
 * Collects written bytes and, when a newline byte (10) arrives, logs the buffered line at info
 * level with an empty tag. The newline itself is not logged, and an unfinished last line stays in
 * the buffer.
 */
package com.jalmeno.zqzr.ui;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public final class LogOutputStream extends OutputStream {
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    // Buffers bytes and writes each completed line to the log.
    @Override
    public final void write(int byteVal) {
        if (byteVal == 10) {
            Log.i("", new String(this.buffer.toByteArray()));
            this.buffer = new ByteArrayOutputStream();
            return;
        }
        this.buffer.write(byteVal);
    }
}
