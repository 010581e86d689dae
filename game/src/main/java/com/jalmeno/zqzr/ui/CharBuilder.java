/*
 * Collects code points into an int array and turns them into a string only when build is called
 * after an append, so repeated build calls reuse the cached result.
 */
package com.jalmeno.zqzr.ui;

// Growable buffer of code points that builds a cached string.
final class CharBuilder
{
    int chunkSize = 128;
    int length = 0;
    int[] buffer = Util.intArray;
    int dirty = 0;
    String cached = "";

    public final String build() {
      if(dirty != 0){
          dirty = 0;
          if(this.length == 0) this.cached = "";
          else this.cached = Util.intsToString((int[]) Util.copyOfRange(this.buffer, 0, this.length));
      }
      return this.cached;
    }

    public final void append(int chr) {
        // Grows only when full, by chunkSize slots; reset keeps the grown array for reuse.
        if (this.length == Util.arrayLength(this.buffer)) {
            this.buffer = (int[])Util.resizeArray(this.buffer, Util.arrayLength(this.buffer) + this.chunkSize, int.class);
        }
        this.buffer[this.length] = chr;
        this.length += 1;
        this.dirty = 1;
    }

    public final void reset() {
        this.length = 0;
        this.cached = "";
        this.dirty = 0;
    }
}
