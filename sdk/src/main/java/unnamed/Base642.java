/*
 * Converts between byte arrays and standard Base64 text with '=' padding, using two lookup tables
 * built once in the static block. encode walks the input three bytes at a time, writes four
 * characters per group and pads the last group. decode strips whitespace, checks each character
 * against decodeTable and rebuilds three bytes from every four characters. Both methods return
 * null for null input, and encode never inserts line breaks.
 */
package unnamed;

/***
 * Base64加密算法实现类
 *
 */
final public class Base642 {
    private static char padChar = '=';
    /**
     * Indexed by character code below 128; holds the 6-bit value of each alphabet character and -1
     * for every other code, which isBase64Char relies on.
     */
    private static byte decodeTable[] = null;
    /**
     * Maps a 6-bit value 0..63 to its character: A-Z, a-z, 0-9, then '+' and '/'.
     */
    private static char encodeTable[] = null;
	
    static {
        // Every code not set below keeps -1, including '=', so the pad character is never accepted
        // as a data character.
        decodeTable = new byte[128];
        encodeTable = new char[64];
        for(int i = 0; i < 128; i++)
            decodeTable[i] = -1; //将字节数组中所有元素置为-1

        for(int i = 90; i >= 65; i--)
            decodeTable[i] = (byte)(i - 65); //buffer[65-90]为A-Z
        for(int i = 122; i >= 97; i--)
            decodeTable[i] = (byte)((i - 97) + 26); //buffer[97-122]为a-z
        for(int i = 57; i >= 48; i--)
            decodeTable[i] = (byte)((i - 48) + 26 + 26);//buffer[48-57]为0-9
        decodeTable[43] = 62;//buffer[43]为+
        decodeTable[47] = 63;//buffer[47]为/
        for(int i = 0; i <= 25; i++)
            encodeTable[i] = (char)(65 + i);
		//encodeTable[]为A-Z
        for(int i = 26; i <= 51; i++)
            encodeTable[i] = (char)(97 + (i - 26));
		//encodeTable[]为a-z
        for(int i = 52; i <= 61; i++)
            encodeTable[i] = (char)(48 + (i - 52));
		//encodeTable[]为0-9
        encodeTable[62] = 43;//encodeTable[]为+
        encodeTable[63] = 47;//encodeTable[]为/
    }
	
    private static boolean isPadChar(char charAt) {
        return charAt == padChar;
    }
	
    /***
     * 将数组buffer中bit bit组成新的char[]数组
     * @param buffer byte[] 
	 * @return String 
     */
    public static String encode(byte buffer[]) {
	
        if(buffer == null)
            return null;
			
	int bit = buffer.length * 8;
	if(bit == 0)
	    return ""; //buffer.length为0,返回空字符串
	
	// The remainder can only be 0, 8 or 16, because the bit count is always a multiple of 8.
	int remainderBits = bit % 24; //将字节数组中所有数据的bit个数对24取余
	int j = bit / 24;//取商
	// Four characters per started 24-bit group: for 4 input bytes, bit is 32, j is 1 and
	// remainderBits is 8, so 8 characters, the last two being '='.
	char retCharArr[] = new char[((remainderBits == 0) ? j : j + 1) * 4];//填充
	
	int i = 0;
	int m = 0; 
	int n = 0;
	while(i < j) { //24bit循环
	    byte b1 = buffer[n++];
	    byte b2 = buffer[n++];
	    byte b3 = buffer[n++];
	    byte b4 = (byte)(b2 & 0xf);
	    byte b5 = (byte)(b1 & 3);
	    // Java's >> sign-extends a negative byte, so the XOR clears the copied sign bits and keeps
	    // the index in 0..63; for b1 = 0xFF, b1 >> 2 is -1 and XOR 0xc0 leaves 0x3F = 63; lines
	    // below do the same for the ranges 0..15 and 0..3.
	    byte b6 = (b1 & 0xffffff80) == 0 ? (byte)(b1 >> 2) : (byte)(b1 >> 2 ^ 0xc0);
	    byte b7 = (b2 & 0xffffff80) == 0 ? (byte)(b2 >> 4) : (byte)(b2 >> 4 ^ 0xf0);
	    byte b8 = (b3 & 0xffffff80) == 0 ? (byte)(b3 >> 6) : (byte)(b3 >> 6 ^ 0xfc);
	    // Example "Man" (0x4D 0x61 0x6E): b6 is 19 'T', 6 | 1<<4 is 22 'W', 1 | 1<<2 is 5 'F',
	    // 0x2E is 46 'u', giving "TWFu".
	    retCharArr[m++] = encodeTable[b6];
	    retCharArr[m++] = encodeTable[b7 | b5 << 4];
	    retCharArr[m++] = encodeTable[b8 | b4 << 2];
	    retCharArr[m++] = encodeTable[b3 & 0x3f];
	    i++;
	}
	
	// A single leftover byte gives two characters, its top six bits and its low two bits moved to
	// the high end of the second index, then two pads.
	if(remainderBits == 8) {
	    byte b9 = buffer[n];
	    byte b10 = (byte)(b9 & 3);
	    byte b11 = (b9 & 0xffffff80) == 0 ? (byte)(b9 >> 2) : (byte)(b9 >> 2 ^ 0xc0);
	    retCharArr[m++] = encodeTable[b11];
	    retCharArr[m++] = encodeTable[b10 << 4];
	    retCharArr[m++] = padChar;
	    retCharArr[m++] = padChar;
	} else
	    if(remainderBits == 16) {
	        byte b12 = buffer[n];
	        byte b13 = buffer[n + 1];
	        byte b14 = (byte)(b13 & 0xf);
	        byte b15 = (byte)(b12 & 3);
	        byte b16 = (b12 & 0xffffff80) == 0 ? (byte)(b12 >> 2) : (byte)(b12 >> 2 ^ 0xc0);
	        byte b17 = (b13 & 0xffffff80) == 0 ? (byte)(b13 >> 4) : (byte)(b13 >> 4 ^ 0xf0);
	        retCharArr[m++] = encodeTable[b16];
	        retCharArr[m++] = encodeTable[b17 | b15 << 4];
	        retCharArr[m++] = encodeTable[b14 << 2];
	        retCharArr[m++] = padChar;
	    }
		
	return new String(retCharArr);
    }
	
    private static boolean isBase64Char(char c) {
	// '\200' is 128, so the first test keeps the index inside decodeTable before it is read; any
	// character at or above 128 is rejected.
	return c < '\200' && decodeTable[c] != -1;
    }
	
	/***
	  * 对字符串进行base64解密
	  * @return byte[]
	  */
	public static byte[] decode(String s) {
        if(s == null)
            return null;
		
	char base64Char[] = s.toCharArray();
	int j = 0;
	int len = base64Char.length;
	for(int i = 0; i < len; i++) {
	    char znew = base64Char[i];
	    // Whitespace is compacted out in place and j counts the kept characters, so the length
	    // check below sees the text without spaces, tabs, CR or LF.
	    if(znew != ' ' && znew != '\r' && znew != '\n' && znew != '\t')//如果碰到空格回车换行这些字符，则跳过，不处理
		base64Char[j++] = base64Char[i];
	}
	// The stripped length must be a multiple of 4: "TWE" returns null, while empty or
	// all-whitespace input returns an empty array.
	if(j % 4 != 0)
	    return null;
	 
	int k = j / 4; //将字符个数除以4
	if(k == 0)
	    return new byte[0];//对于不足4个字符的直接返回空字节数组
	
	byte decodedByteArray[] = new byte[k * 3];//新的byte数组长度为字符组数的3倍
	j = 0;
	int m = 0;
	// Every group but the last must be four alphabet characters; a '=' before the final group
	// fails isBase64Char and the result is null.
	for(int l = 0; l < k - 1; l++) {
	    char c1 = base64Char[j++];
	    char c2 = base64Char[j++];
	    char c3 = base64Char[j++];
	    char c4 = base64Char[j++];
	
	    if(!isBase64Char(c1))
	        return null;
	    if(!isBase64Char(c2))
	        return null;
	    if(!isBase64Char(c3))
	        return null;
	    if(!isBase64Char(c4))
	        return null;
	    byte byte1 = decodeTable[c1];
	    byte byte2 = decodeTable[c2];
	    byte byte3 = decodeTable[c3];
	    byte byte4 = decodeTable[c4];
	    // Four 6-bit values become three bytes: byte1 and the top two bits of byte2, then the low
	    // four bits of byte2 and the top four of byte3, then the low two of byte3 and byte4.
	    decodedByteArray[m++] = (byte)(byte1 << 2 | byte2 >> 4);
	    decodedByteArray[m++] = (byte)((byte2 & 0xf) << 4 | byte3 >> 2 & 0xf);
	    decodedByteArray[m++] = (byte)(byte3 << 6 | byte4);
	}
		
	// The last group is handled apart because it alone may hold padding; its first two characters
	// must be data characters.
	char onechar = base64Char[j++];
	char nextChar = base64Char[j++];
	if(!isBase64Char(onechar) || !isBase64Char(nextChar))
	    return null;
	byte byteone = decodeTable[onechar];
	byte bytetwo = decodeTable[nextChar];
	onechar = base64Char[j++];
	nextChar = base64Char[j++];
	if(isBase64Char(onechar) && isBase64Char(nextChar)) {
	    byte bytethree = decodeTable[onechar];
	    byte byteFour = decodeTable[nextChar];
	    decodedByteArray[m++] = (byte)(byteone << 2 | bytetwo >> 4);
	    decodedByteArray[m++] = (byte)((bytetwo & 0xf) << 4 | bytethree >> 2 & 0xf);
	    decodedByteArray[m++] = (byte)(byteFour | bytethree << 6);
	    return decodedByteArray;
	}
	// "xx==" carries one byte, so the unused low four bits of the second value must be zero or
	// null is returned; the result is trimmed to (k-1)*3+1 bytes.
	if(isPadChar(onechar) && isPadChar(nextChar)) {
	    if((bytetwo & 0xf) != 0)
		return null;
	    byte buffer1[] = new byte[(k - 1) * 3 + 1];
	    System.arraycopy(decodedByteArray, 0, buffer1, 0, (k - 1) * 3);
	    buffer1[m] = (byte)(byteone << 2 | bytetwo >> 4);
	    return buffer1;
	}
        // "TWE=": T is 19, W is 22, E is 4; 4 & 3 is 0 so it passes, and the bytes are 77 'M' and
        // 6<<4 | 1 = 97 'a'.
        if(isBase64Char(onechar) && isPadChar(nextChar)) {
	    //只有一个填充字符
            byte bytethree = decodeTable[onechar];
            if((bytethree & 3) != 0)
                return null;
		
	    byte buffer[] = new byte[(k - 1) * 3 + 2];
	    System.arraycopy(decodedByteArray, 0, buffer, 0, (k - 1) * 3);
	    buffer[m++] = (byte)(byteone << 2 | bytetwo >> 4);
	    buffer[m] = (byte)((bytetwo & 0xf) << 4 | bytethree >> 2 & 0xf);
	    return buffer;
	} else {
	    // Any other ending, such as '=' followed by a data character, is rejected.
	    return null;
	}		
    }
}
