/*
 * Reads and writes values at a moving `cursor` over the inherited buffer: 4-byte ints and floats,
 * booleans stored as ints, and length-prefixed strings in the "utf8", "ascii" or "unicode" layout.
 * Each string body is padded to a 4-byte boundary, so data must be read back in the same order and
 * with the same encodings it was written. `readString` reads the prefix, decodes the body with
 * `readText`, then skips the padded body. `open` returns a new stream at once and fills it on a
 * `ByteFetchThread`; `saveTo` writes the buffer to a file.
 */
package com.jalmeno.zqzr.ui;

//字节流
final class BinaryStream extends NativeBuffer {
  //实例参数
  String name = "";
  int cursor = 0;

  // 按4字节对齐推进游标
  private void skipPadded(int length){
    // Rounds the length up to a multiple of 4 before moving the cursor: 5 moves it by 8, while 8
    // moves it by 8.
    if (length % 4 != 0){
      this.cursor += length + (4 - (length % 4));
    } else {
      this.cursor += length;
    }
  }
  //写入bool类型
  public final void writeBoolean(boolean value){
    // True is stored as 1 and false as 0; `readBoolean` treats any nonzero int as true.
    this.writeInt(value ? 1 : 0);
  }
  //读取bool类型
  public final boolean readBoolean(){
    return this.readInt() != 0;
  }
  //写入带长度前缀的字符串
  public final void writeString(String value, String type){
    // The prefix is the UTF-16 char count, except for utf8 where it is the encoded byte count.
    this.writeInt(value.length());
    // `chars` is where the body starts, right after the 4-byte prefix, so `chars - 4` later
    // addresses the prefix itself.
    int chars = this.cursor;
    int length = 0;
    if (type.compareTo("utf8") == 0){
      int[] data = Util.toCharCodes(value);
      int dataLength = Util.arrayLength(data);
      //编码结果(每个字符最多3字节)
      int[] buffer = new int[(dataLength * 3)];
      int charCode = 0;
      for (int index = 0; index < dataLength; index++) {
        // Each UTF-16 unit is encoded on its own, so a surrogate half takes the 3-byte branch. For
        // example, 0xE9 gives 0xC3 0xA9, and 0x4E2D gives 0xE4 0xB8 0xAD.
        charCode = data[index] & 0xffff;
        if (charCode < 0x80) {
          buffer[length++] = charCode;
        } else if (charCode < 0x800) {
          buffer[length++] = (0xC0 | charCode >> 6);
          buffer[length++] = (0x80 | (charCode & 0x3F));
        } else {
          buffer[length++] = (0xE0 | charCode >> 12);
          buffer[length++] = (0x80 | ((charCode >> 6) & 0x3F));
          buffer[length++] = (0x80 | (charCode & 0x3F));
        }
      }
      //按传输长度写入
      this.writeInts(chars, buffer, length);
      // Overwrites the char-count prefix with the encoded byte count, which is known only after
      // encoding.
      this.putInt(chars - 4, length);
    } else if (type.compareTo("ascii") == 0){
      // Writes one byte per char code.
      this.writeInts(chars, Util.toCharCodes(value), value.length());
      length = value.length();
    } else if (type.compareTo("unicode") == 0){
      int[] data = Util.toCharCodes(value);
      length = value.length();
      //写入长度超出容量则调整
      if (chars + (2) * (length) > capacity){
        length = (capacity - chars) / (2);
      }
      //调整写入长度
      if (length + (0) > Util.arrayLength(data)){
        length = Util.arrayLength(data) - (0);
      }
      //按传输长度写入
      for (int index = 0; index < length; index++) {
        int pos = chars + (index * (2));
        int code = data[index + (0)];
        buffer.putShort(pos, (short)code);
      }
      length = value.length() * (2);
    } else {
      Util.fail("Invalid string encoding:" + type);
    }
    // Moves past the body so the next value starts on a 4-byte boundary.
    this.skipPadded(length);
  }
  //从指定位置读取长度为length的字符串
  public final String readText(int start, int length, String type){
    String result = "";
    if (type.compareTo("utf8") == 0){
      int[] octets = readInts(start, length);
      int octetLength = Util.arrayLength(octets);
      int[] charCodes = new int[octetLength];
      boolean utf8ModeError = false;
      //写入获取字符数
      int charCount = 0;
      //读取字符
      for (int segment = 0; segment < octetLength;) {
        // Masked to 0..255 so that a negative byte value tests correctly against the lead-byte
        // patterns.
        int word = octets[segment++] & 0xff;
        if ((word & 0x80) != 0) {
          if ((word & 0xe0) == 0xc0) {
            //两字节utf8
            if (segment >= octetLength || (octets[segment] & 0xC0) != 0x80) {
              utf8ModeError = true;
              break;
            }
            // For example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
            word = (word & 0x1f) << 6 | octets[segment] & 0x3F;
            segment++;
          } else if ((word & 0xf0) == 0xe0) {
            //三字节utf8
            if (segment + 1 >= octetLength || (octets[segment] & 0xC0) != 0x80
                || (octets[segment + 1] & 0xC0) != 0x80) {
              utf8ModeError = true;
              break;
            }
            word = (word & 0xf) << 12 | (octets[segment] & 0x3F) << 6 | octets[segment + 1] & 0x3F;
            segment += 2;
          } else {
            // A stray continuation byte, or a lead byte for a 4-byte sequence, counts as an error.
            utf8ModeError = true;
            break;
          }
        }
        charCodes[charCount++] = word;
      }
      //解码失败时按原字节输出
      if (utf8ModeError){
        result = Util.intsToString(octets);
      } else {
        //将结果写入字符串
        if (charCount < octetLength) {
          // Multi-byte sequences yield fewer chars than bytes, so the array is trimmed to
          // `charCount`.
          charCodes = (int[]) Util.resizeArray(charCodes, charCount, int.class);
        }
        result = Util.intsToString(charCodes);
      }
    } else if (type.compareTo("ascii") == 0){
      int[] buf = readInts(start, length);
      for (int i = 0; i < Util.arrayLength(buf); i++) {
        // Keeps only the low 8 bits of each byte.
        buf[i] = buf[i] & 0xFF;
      }
      result = Util.intsToString(buf);
    } else if (type.compareTo("unicode") == 0){
      //裁剪读取长度,以保证合法读出
      if (start + (2) * (length) > capacity) {
        length = (capacity - start) / (2);
      }
      int[] charCodes = new int[length];
      if (start + (2) * (length) > capacity) {
        length = (capacity - start) / (2);
      }
      //调整读取长度
      if (length + (0) > Util.arrayLength(charCodes)) {
        length = Util.arrayLength(charCodes) - (0);
      }
      int pos;
      for (int index = 0; index < length; index++) {
        pos = start + (index * (2));
        // Reads 2 bytes per char.
        charCodes[index + (0)] = buffer.getShort(pos);
      }
      result = Util.intsToString(charCodes);
    } else {
      Util.fail("Invalid string encoding:" + type);
    }
    return result;
  }
  //读取带长度前缀的字符串
  public final String readString(String type){
    // For unicode the prefix counts chars, so the body size in bytes is doubled before skipping.
    int length = getInt(cursor);
    cursor += 4;
    //读取字符串
    String result = "";
    //检查读取长度是否大于0
    if (length != 0) {
      result = readText(cursor, length, type);
      int bufferLength = length;
      if (type.compareTo("unicode") == 0){
        bufferLength = length * (2);
      }
      this.skipPadded(bufferLength);
    }
    return result;
  }

  //将数据写入文件
  public final int saveTo(String path) {
    // Returns 0 when there is no buffer; otherwise returns whatever `FileUtil.writeFile` reports.
    if (buffer == null) {
      return 0;
    }else {
      return FileUtil.writeFile(path, buffer);
    }
  }

  //通过文件路径加载字节流(异步)
  public static BinaryStream open(String path) {
    BinaryStream stream = new BinaryStream();
    //检测内置资源存在性
    if (!path.startsWith("http")) {
      // A relative path is redirected to the "@internal:" resource when `lookupInternal` reports
      // that it exists (returns 1).
      int exists = InternalPath.lookupInternal("@internal:" + path, false);
      if (exists == 1) {
        path = "@internal:" + path;
      }
    }
    boolean loaded = false;
    //启动加载线程
    if (stream.buffer == null) {
      stream.position = 0;
      stream.capacity = 0;
      stream.status = 0;
      new ByteFetchThread(stream, path, stream).start();
      loaded = true;
    }
    // If the buffer was already set, no fetch starts and null is returned.
    if (!loaded){
      stream = null;
    }
    return stream;
  }

  //写入32位整数
  public final void writeInt(int value) {
    int start = this.cursor;
    this.putInt(start, value);
    cursor += 4;
  }
  //读取32位整数
  public final int readInt() {
    int value = getInt(this.cursor);
    this.cursor += 4;
    return value;
  }
  //写入32位浮点数
  public final void writeFloat(float value) {
    int start = this.cursor;
    buffer.putFloat(start, value);
    cursor += 4;
  }
  //读取32位浮点数
  public final float readFloat() {
    int start = this.cursor;
    float value = buffer.getFloat(start);
    this.cursor += 4;
    return value;
  }

  //从指定位置批量写入整型数组
  private void writeInts(int start, int[] array, int length) {
    //取写入长度
    int effectLength = length;
    //调整写入长度
    if (0 + length > Util.arrayLength(array)) {
      length = Util.arrayLength(array) - 0;
      effectLength = length;
    }
    //裁剪写入长度,以保证合法写入
    if (start + effectLength > capacity) {
      effectLength = capacity - start;
      length = capacity - start;
    }
    //按指定长度写入
    for (int index = 0; index < length; index++) {
      putByte(start + index, array[index + 0]);
    }
  }

  //从指定位置批量读取整型数组
  public final int[] readInts(int start, int length) {
    //取读取长度
    int effectLength = length;
    //裁剪读取长度,以保证合法读出
    if (start + length > capacity) {
      length = capacity - start;
      effectLength = length;
    }
    //调整读取长度
    int[] result = new int[effectLength];
    if (length + (0) > Util.arrayLength(result)) {
      length = Util.arrayLength(result) - (0);
      effectLength = length;
    }
    for (int index = 0; index < length; index++) {
      // Values are stored unmasked; callers apply `& 0xff` where they need 0..255.
      int code = buffer.get(start + index);
      result[index + (0)] = code;
    }
    return result;
  }
}
