/*
 * Percent-encodes text. Each string is split into UTF-16 units plus a trailing 0, converted to
 * UTF-8 byte values by toUtf8Bytes, and emitted up to the first 0 byte. encodeUrl keeps every byte
 * up to 127 as a character and escapes the rest. encodeUrlSafe keeps only letters, digits and a
 * small punctuation set, turns space into +, and escapes everything else. percentHex and digitChar
 * build the %XX form with uppercase hex digits.
 */
package com.jalmeno.zqzr.ui;

/** Percent-encodes strings from their UTF-8 bytes. */
final class UrlCodec
{

 /**
  * Maps 0..15 to an uppercase hex digit; any other value yields an empty string.
  */
 private static String digitChar(int digit)  {
  return ((digit)==(0)) ? ("0") :
  
  (((digit)==(1)) ? ("1") :
  
  (((digit)==(2)) ? ("2") :
  
  (((digit)==(3)) ? ("3") :
  
  (((digit)==(4)) ? ("4") :
  
  (((digit)==(5)) ? ("5") :
  
  (((digit)==(6)) ? ("6") :
  
  (((digit)==(7)) ? ("7") :
  
  (((digit)==(8)) ? ("8") :
  
  (((digit)==(9)) ? ("9") :
  
  (((digit)==(10)) ? ("A") :
  
  (((digit)==(11)) ? ("B") :
  
  (((digit)==(12)) ? ("C") :
  
  (((digit)==(13)) ? ("D") :
  
  (((digit)==(14)) ? ("E") :
  
  (((digit)==(15)) ? ("F") :
  
  (""))))))))))))))));
 }

 public static String encodeUrl(String text)  {
  int index=0;
  // The extra slot stays 0 and becomes the 0 byte that ends the output loop, so a U+0000 in the
  // text also stops the result early.
  int[] codePoints=(new int[(text.length())+(1)]);
  int[] table=Util.intArray;
  int[] bytes=(new int[0]);
  int i=0;
  
  while(i<=((text.length())-(1)))
  {
   codePoints[i]=(text).charAt(i);
   i=((i)+(1));
  }
  bytes=UrlCodec.toUtf8Bytes(codePoints);
  String result="";
  
  while(index<=((Util.arrayLength((Object)(bytes)))-(1)) && ((bytes[index])!=(0)))
  {
   // Example: é (U+00E9) becomes bytes 195 and 169, giving "%C3%A9". ASCII passes through
   // unchanged, including spaces and reserved characters.
   result=(((result)+(((bytes[index])<=(127)) ? (String.valueOf((char)(bytes[index]))) :
   (UrlCodec.percentHex(bytes[index])))));
   index=((index)+(1));
  }
  return result;
 }

/** Encodes code points as UTF-8 bytes, up to 6 bytes each. */
 private static int[] toUtf8Bytes(int[] codePoints)  {
  int index=0;
  int[] table=Util.intArray;
  int[] bytes=(new int[0]);
  int length=0;
  // Six slots per code point covers the longest form, and the array is trimmed to the used length
  // before it is returned.
  bytes=(new int[(Util.arrayLength((Object)(codePoints)))*(6)]);
  
  while(index<(Util.arrayLength((Object)(codePoints))))
  {
   int c=codePoints[index];
   index=((index)+(1));
   // Negative values and values from 67108864 up take the six-byte form. charAt yields at most
   // 65535, so text passed from this class uses one to three bytes per unit.
   if(!(((c)>=(0)) && ((c)<(67108864))))
   {
    bytes[length]=(((((c)>>(30))&(3))|(252)));
    bytes[((length)+(1))]=((((((c)>>(24))&(63))|(128))));
    bytes[((length)+(2))]=((((((c)>>(18))&(63))|(128))));
    bytes[((length)+(3))]=((((((c)>>(12))&(63))|(128))));
    bytes[((length)+(4))]=((((((c)>>(6))&(63))|(128))));
    bytes[((length)+(5))]=((((c)&(63))|(128)));
    length=((length)+(6));
   }
   else
   {if((c)<(128))
   {
    bytes[length]=(c);
    length=((length)+(1));
   }
   else
   {if((c)<(2048))
   {
    bytes[length]=(((((c)>>(6))&(31))|(192)));
    bytes[((length)+(1))]=((((c)&(63))|(128)));
    length=((length)+(2));
   }
   else
   {if((c)<(65536))
   {
    bytes[length]=(((((c)>>(12))&(15))|(224)));
    bytes[((length)+(1))]=((((((c)>>(6))&(63))|(128))));
    bytes[((length)+(2))]=((((c)&(63))|(128)));
    length=((length)+(3));
   }
   else
   {if((c)<(2097152))
   {
    bytes[length]=(((((c)>>(18))&(7))|(240)));
    bytes[((length)+(1))]=((((((c)>>(12))&(63))|(128))));
    bytes[((length)+(2))]=((((((c)>>(6))&(63))|(128))));
    bytes[((length)+(3))]=((((c)&(63))|(128)));
    length=((length)+(4));
   }
   else
   {if((c)<(67108864))
   {
    bytes[length]=(((((c)>>(24))&(3))|(248)));
    bytes[((length)+(1))]=((((((c)>>(18))&(63))|(128))));
    bytes[((length)+(2))]=((((((c)>>(12))&(63))|(128))));
    bytes[((length)+(3))]=((((((c)>>(6))&(63))|(128))));
    bytes[((length)+(4))]=((((c)&(63))|(128)));
    length=((length)+(5));
   }}}}}}
  }
  return ((int[])Util.resizeArray(bytes,length,Integer.TYPE));
 }

 private static String percentHex(int value)  {
  // Splits a byte into its high and low nibbles: 63 gives 3 and 15, so "%3F".
  return "%"+(UrlCodec.digitChar((value)/(16)))+(UrlCodec.digitChar((value)%(16)));
 }

 public static String encodeUrlSafe(String text)  {
  int index=0;
  int[] codePoints=(new int[(text.length())+(1)]);
  int[] table=Util.intArray;
  int[] bytes=(new int[0]);
  int i=0;
  
  while(i<=((text.length())-(1)))
  {
   codePoints[i]=(text).charAt(i);
   i=((i)+(1));
  }
  bytes=UrlCodec.toUtf8Bytes(codePoints);
  String result="";
  
  while(index<=((Util.arrayLength((Object)(bytes)))-(1)) && ((bytes[index])!=(0)))
  {
   int b=bytes[index];
   // Kept unchanged: a-z, A-Z, 0-9 and ~ ! ' ( ) * - . _. The ? and & characters are escaped
   // explicitly and space becomes +, so "a b?" encodes as "a+b%3F".
   result=(((result)+((((b)>=(97)) && ((b)<=(122))) ? (String.valueOf((char)(b))) :
   
   (((b)>=(65)) && ((b)<=(90)) ? (String.valueOf((char)(b))) :
   
   (((b)>=(48)) && ((b)<=(57)) ? (String.valueOf((char)(b))) :
   
   (((b)==(126)) ? (String.valueOf((char)(b))) :
   
   (((b)==(33)) ? (String.valueOf((char)(b))) :
   
   (((b)>=(39)) && ((b)<=(42)) ? (String.valueOf((char)(b))) :
   
   (((b)==(45)) ? (String.valueOf((char)(b))) :
   
   (((b)==(46)) ? (String.valueOf((char)(b))) :
   
   (((b)==(95)) ? (String.valueOf((char)(b))) :
   
   (((b)==(63)) ? (UrlCodec.percentHex(b)) :
   
   (((b)==(38)) ? (UrlCodec.percentHex(b)) :
   
   (((b)==(32)) ? ("+") :
   
   (UrlCodec.percentHex(bytes[index]))))))))))))))));
   index=((index)+(1));
  }
  return result;
 }
}
