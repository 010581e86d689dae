/*
 * Static helpers shared by the UI code: a cast that returns null on mismatch, reflection-based
 * array slicing and resizing for any component type, and string slicing that accepts negative
 * indices. It also provides split, join and replace, char-code conversion, parsing that falls back
 * to zero, and runtime-error text. errorMessage and traceLines hold the state that formatError
 * reads through stackTrace.
 */
package com.jalmeno.zqzr.ui;

import java.lang.reflect.Array;
import java.text.NumberFormat;
import java.util.Vector;

final class Util {
    static String errorMessage = "";
    static Vector traceLines = new Vector();
    /**
     * Degrees-to-radians factor, pi/180 as a float; radToDeg is its inverse, 180/pi.
     */
    static float degToRad = 0.017453292f;
    static float radToDeg = 57.29578f;
    static NumberFormat numberFormat = NumberFormat.getInstance();
    static boolean[] boolArray = new boolean[0];
    static int[] intArray = new int[0];
    static float[] floatArray = new float[0];
    static String[] stringArray = new String[0];

    /**
     * Works for any array type through reflection; null gives 0.
     */
    static int arrayLength(Object obj) {
        return obj != null ? Array.getLength(obj) : 0;
    }

    static int print(String str) {
        System.out.println(str);
        return 0;
    }

    /**
     * Returns null instead of throwing when obj is null or of another type, so a null result means
     * a mismatch or an absent object.
     */
    public static <T> T castTo(Class<T> cls, Object obj) {
        return cls.isInstance(obj) ? cls.cast(obj) : null;
    }

    /**
     * Negative start or end values count back from the length, and an end past the length is
     * clamped. An empty range yields a zero-length array of the same component type. With five
     * elements, (-2, 5) copies indices 3 and 4, and (1, -1) copies indices 1 to 3.
     */
    static Object copyOfRange(Object obj, int i, int i2) {
        if (obj == null) {
            return null;
        }
        int length = Array.getLength(obj);
        if (i < 0) {
            i += length;
            if (i < 0) {
                i = 0;
            }
        }
        // length becomes the clamped end index
        if (i2 < 0) {
            length += i2;
        } else if (i2 <= length) {
            length = i2;
        }
        // A start past the end gives a count of zero rather than a negative size, which
        // Array.newInstance would reject.
        int i3 = (length < i ? i : length) - i;
        Object newInstance = Array.newInstance(obj.getClass().getComponentType(), i3);
        if (i3 <= 0) {
            return newInstance;
        }
        System.arraycopy(obj, i, newInstance, 0, i3);
        return newInstance;
    }

    /**
     * Copies the first min(old, new) elements into a fresh array of type cls; later slots keep
     * Java defaults, so growing [1, 2] to four ints gives [1, 2, 0, 0].
     */
    static Object resizeArray(Object obj, int i, Class cls) {
        if (obj == null) {
            return Array.newInstance(cls, i);
        }
        int length = Array.getLength(obj);
        Object newInstance = Array.newInstance(cls, i);
        length = Math.min(length, i);
        if (length <= 0) {
            return newInstance;
        }
        System.arraycopy(obj, 0, newInstance, 0, length);
        return newInstance;
    }

    /**
     * Lists trace lines in reverse order down to index 1, so index 0 is not included; nothing is
     * produced while errorMessage is empty.
     */
    private static String stackTrace() {
        if (errorMessage.length() == 0) {
            return "";
        }
        String str = errorMessage + "\n";
        for (int size = traceLines.size() - 1; size > 0; size--) {
            str = str + ((String) traceLines.elementAt(size)) + "\n";
        }
        return str;
    }

    static String substringFrom(String str, int i) {
        return substring(str, i, str.length());
    }

    /**
     * Negative indices count from the end, and values past the length are cut to it. A range whose
     * end is not after its start gives "" instead of throwing. For "hello", (-3, 5) gives "llo"
     * and (1, -1) gives "ell".
     */
    static String substring(String str, int i, int i2) {
        int length = str.length();
        if (i < 0) {
            i += length;
            if (i < 0) {
                i = 0;
            }
        } else if (i > length) {
            i = length;
        }
        if (i2 < 0) {
            i2 += length;
        } else if (i2 > length) {
            i2 = length;
        }
        return i2 > i ? str.substring(i, i2) : "";
    }

    /**
     * Searching resumes after the inserted text, so a replacement containing the pattern is not
     * replaced again: replacing "a" with "aa" in "aa" gives "aaaa".
     */
    public static String replaceAll(String str, String str2, String str3) {
        int i = 0;
        while (true) {
            int indexOf = str.indexOf(str2, i);
            if (indexOf == -1) {
                return str;
            }
            str = str.substring(0, indexOf) + str3 + str.substring(str2.length() + indexOf);
            i = indexOf + str3.length();
        }
    }

    /**
     * Zero elements give "" and one element is returned unchanged; otherwise the separator goes
     * between elements, so join("-", {"a","b","c"}) is "a-b-c".
     */
    public static String join(String str, String[] strArr) {
        int i = 0;
        String str2;
        if (strArr.length < 2) {
            str2 = strArr.length == 1 ? strArr[0] : "";
        } else {
            StringBuilder stringBuilder = new StringBuilder(strArr[0]);
            if (str.length() > 0) {
                i = 1;
            }
            for (int i2 = 1; i2 < strArr.length; i2++) {
                if (i != 0) {
                    stringBuilder.append(str);
                }
                stringBuilder.append(strArr[i2]);
            }
            str2 = stringBuilder.toString();
        }
        return str2;
    }

    /**
     * Each int is narrowed to a char, keeping its low 16 bits; toCharCodes reverses this.
     */
    public static String intsToString(int[] iArr) {
        int length = iArr.length;
        char[] cArr = new char[length];
        for (int i = 0; i < length; i++) {
            cArr[i] = (char) iArr[i];
        }
        return new String(cArr, 0, length);
    }

    public static String[] newEmptyStrings(int i) {
        String[] strArr = new String[i];
        for (int i2 = 0; i2 < i; i2++) {
            strArr[i2] = "";
        }
        return strArr;
    }

    /**
     * With a nonempty separator, non-overlapping occurrences are counted first to size the result,
     * so n occurrences give n + 1 pieces, empty ones included: split("a,b,,c", ",") gives "a",
     * "b", "", "c". An empty separator splits into single characters.
     */
    public static String[] split(String str, String str2) {
        int i;
        int i2 = 1;
        int i3 = 0;
        String[] strArr;
        if (str2.length() == 0) {
            strArr = new String[str.length()];
            for (i = 0; i < str.length(); i++) {
                strArr[i] = String.valueOf(str.charAt(i));
            }
        } else {
            int indexOf = 0;
            while (true) {
                indexOf = str.indexOf(str2, indexOf);
                if (indexOf == -1) {
                    break;
                }
                i2++;
                indexOf += str2.length();
            }
            strArr = new String[i2];
            i = 0;
            while (i3 < i2) {
                indexOf = str.indexOf(str2, i);
                if (indexOf == -1) {
                    // When no separator remains, the last piece runs to the end of the string.
                    indexOf = str.length();
                }
                strArr[i3] = substring(str, i, indexOf);
                int length = indexOf + str2.length();
                i3++;
                i = length;
            }
        }
        return strArr;
    }

    /**
     * Like resizeArray for strings, but new slots hold "" instead of null, and a null input yields
     * all empty strings.
     */
    static String[] resizeStrings(String[] strArr, int i) {
        if (strArr == null) {
            return newEmptyStrings(i);
        }
        int length = strArr.length;
        String[] obj = new String[i];
        length = Math.min(length, i);
        if (length > 0) {
            System.arraycopy(strArr, 0, obj, 0, length);
        }
        while (length < i) {
            obj[length] = "";
            length++;
        }
        return obj;
    }

    /**
     * Never returns normally; the int return type lets it stand where a value is expected.
     */
    static int fail(String str) {
        throw new RuntimeException(str);
    }

    /**
     * Empty input yields ""; otherwise the message gets a prefix, a blank line and the stackTrace
     * text.
     */
    static String formatError(String str) {
        return str.length() == 0 ? "" : "Runtime Error : " + str + "\n\n" + stackTrace();
    }

    static int[] toCharCodes(String str) {
        int[] iArr = new int[str.length()];
        for (int i = 0; i < str.length(); i++) {
            iArr[i] = str.charAt(i);
        }
        return iArr;
    }

    /**
     * Any exception, including on null or non-numeric text, returns 0, so "12" gives 12 but "12a"
     * also gives 0, the same as a real 0.
     */
    static int parseIntSafe(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }

    static float parseFloatSafe(String str) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            return 0.0f;
        }
    }
}
