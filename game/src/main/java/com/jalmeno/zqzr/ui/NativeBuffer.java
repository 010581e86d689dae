package com.jalmeno.zqzr.ui;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class NativeBuffer {
  ByteBuffer buffer;
  int capacity = 0;
  /** Written last by a fetch thread (ByteFetchThread), read by the main loop: what it wrote before is seen. */
  volatile int status = 0;
  int position = 0;

  final void reset(){
    this.buffer = null;
    this.capacity = 0;
    this.status = 0;
    this.position = 0;
  }

  final void putByte(int index, int value){
    this.buffer.put(index, (byte)value);
  }

  /**
   * Fails without change if a buffer already exists. Otherwise it sets capacity and status 1.
   */
  final boolean allocate(int size){
    if(this.buffer != null) {
      return false;
    }
    this.buffer = ByteBuffer.allocate(size);
    // Native order governs getInt and putInt. All accesses are absolute and leave the buffer's
    // position untouched.
    this.buffer.order(ByteOrder.nativeOrder());
    this.capacity = size;
    this.status = 1;
    return true;
  }

  final int getInt(int index){
    return this.buffer.getInt(index);
  }

  final void putInt(int index, int value){
    this.buffer.putInt(index, value);
  }
}
