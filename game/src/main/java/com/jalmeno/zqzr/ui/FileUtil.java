/*
 * Loads and saves game data from three kinds of source chosen by a name prefix: http/https URLs,
 * app-private files named with "@internal:" or "@external:", and bundled assets under dmeproject/.
 * resolvePath turns a name into a path. openInputStream and openStream pick the source, checking
 * for a same-named "@internal:" file before the asset, so a copy saved there shadows the bundled
 * one. The read helpers turn those streams into byte arrays or bitmaps, while downloadFile and
 * writeFile write only to prefixed destinations. The progress variants report into a NativeBuffer,
 * where capacity gets the expected length and position counts the bytes copied; failures come back
 * as 0/-1 codes or null rather than exceptions.
 */
package com.jalmeno.zqzr.ui;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

final class FileUtil {

    static int loadSound(String path, SoundPool mSnd) {
        int mSndId = 0;
        try {
            AssetFileDescriptor afd = dmeGame.activity.getAssets().openFd(resolvePath(path));
            try {
                mSndId = mSnd.load(afd, 1);
            } finally {
                afd.close();
            }
        } catch (IOException e) {
            return 0;
        }
        return mSndId;
    }

    /**
     * Copies name, opened through openStream, into the prefixed destination to. Returns 0 on
     * success, and -1 for an unprefixed destination, a source that can't be opened or any I/O
     * error. pro.position restarts at 0 and grows by each chunk, so a 10000-byte source read in
     * 4096-byte chunks reports 4096, 8192, then 10000.
     */
    static int downloadFile(String name, String to, NativeBuffer pro) {
        if (to.startsWith("@internal:") || to.startsWith("@external:")) {
            try {
                String path = resolvePath(to);
                File f = new File(path);
                // Missing parent folders are created first, because a FileOutputStream can't
                // create a file inside a folder that doesn't exist.
                if (!f.exists() && !f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                // A null stream skips the copy and falls through to the final -1.
                InputStream is = openStream(name, pro);
                if (is != null) {
                    try {
                        FileOutputStream os = new FileOutputStream(path);
                        try {
                            byte[] buffer = new byte[4096];
                            pro.position = 0;
                            while (true) {
                                int count = is.read(buffer);
                                if (count < 0) {
                                    break;
                                }
                                os.write(buffer, 0, count);
                                pro.position += count;
                            }
                        } finally {
                            os.close();
                        }
                    } finally {
                        is.close();
                    }
                    return 0;
                }
            } catch (IOException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Writes the whole backing array of buffer, ignoring its position and limit, so the array must
     * hold exactly the bytes to save. An existing file is overwritten. Returns 0 on success and -1
     * for an unprefixed path or an I/O error.
     */
    static int writeFile(String path, ByteBuffer buffer) {
        if (path.startsWith("@internal:") || path.startsWith("@external:")) {
            try {
                String p = resolvePath(path);
                File f = new File(p);
                if (!f.exists() && !f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                FileOutputStream os = new FileOutputStream(p);
                try {
                    os.write(buffer.array());
                } finally {
                    os.close();
                }
                return 0;
            } catch (IOException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Decodes as UTF-8; the platform default charset is used only if UTF-8 is reported as
     * unsupported.
     */
    static String bytesToString(byte[] bytes) {
        try {
            return new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    /**
     * Reads the whole stream from openInputStream into memory in 4096-byte chunks. Returns null
     * both when nothing could be opened and when a read fails.
     */
    static byte[] readBytes(String name) {
        try {
            InputStream is = openInputStream(name);
            if (is != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
                try {
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int count = is.read(buffer);
                        if (count < 0) {
                            break;
                        }
                        os.write(buffer, 0, count);
                    }
                } finally {
                    is.close();
                }
                return os.toByteArray();
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Works like readBytes but opens through openStream, so pro.capacity holds the expected size
     * and pro.position the bytes read so far.
     */
    static byte[] readBytesWithProgress(String name, NativeBuffer pro) {
        try {
            InputStream is = openStream(name, pro);
            if (is != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
                try {
                    byte[] buffer = new byte[4096];
                    pro.position = 0;
                    while (true) {
                        int count = is.read(buffer);
                        if (count < 0) {
                            break;
                        }
                        os.write(buffer, 0, count);
                        pro.position += count;
                    }
                } finally {
                    is.close();
                }
                return os.toByteArray();
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes to a 32-bit ARGB_8888 bitmap. Returns null when the stream can't be opened, and also
     * when decodeStream can't decode the data.
     */
    static Bitmap loadBitmap(String name) {
        try {
            InputStream is = openInputStream(name);
            if (is != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                is.close();
                return bitmap;
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    // Opens a stream and stores its expected length in pro.capacity.
    private static InputStream openStream(String name, NativeBuffer pro) {
        InputStream is = null;
        try {
            // Sources are tried in this order: a URL, an explicit prefix, a same-named file in
            // internal storage, then the bundled asset. For example, "a.png" is read from
            // filesDir/a.png when that file exists, and from dmeproject/a.png otherwise.
            if (name.startsWith("http:") || name.startsWith("https:")) {
                URLConnection connection = new URL(name).openConnection();
                // getContentLength is -1 when the server sends no length, so progress readers can
                // see a negative capacity.
                pro.capacity = connection.getContentLength();
                is = new BufferedInputStream(connection.getInputStream());
            } else if (name.startsWith("@internal:") || name.startsWith("@external:")) {
                is = new FileInputStream(resolvePath(name));
                // For local streams, available() is read right after opening and before any bytes
                // are consumed, and it serves as the total size.
                pro.capacity = is.available();
            } else if (fileExists("@internal:" + name) == 1) {
                is = new FileInputStream(resolvePath("@internal:" + name));
                pro.capacity = is.available();
            } else {
                is = dmeGame.activity.getAssets().open(resolvePath(name));
                pro.capacity = is.available();
            }
            return is;
        } catch (IOException e) {
            // Any failure to open yields null, and pro.capacity may already have been set by then
            // in the URL case.
            return null;
        }
    }

    /**
     * Works like loadBitmap but decodes to 16-bit ARGB_4444 with dithering, which uses half the
     * memory per pixel of ARGB_8888.
     */
    static Bitmap loadBitmap4444(String name) {
        try {
            InputStream is = openInputStream(name);
            if (is == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            options.inDither = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Prefixed names are opened as plain file paths. Any other name is opened as an asset
     * descriptor and passed with its start offset and length, because an asset occupies only a
     * range of its underlying file. Returns a prepared player, or null on failure; no URL or
     * internal-override lookup happens here.
     */
    static MediaPlayer loadMediaPlayer(String name) {
        if (name.startsWith("@internal:") || name.startsWith("@external:")) {
            try {
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(resolvePath(name));
                // prepare() is synchronous, so this call blocks until the media is ready.
                mp.prepare();
                return mp;
            } catch (IOException e) {
                return null;
            }
        }
        try {
            AssetFileDescriptor afd = dmeGame.activity.getAssets().openFd(resolvePath(name));
            MediaPlayer mp1 = new MediaPlayer();
            try {
                mp1.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mp1.prepare();
            } catch (IOException ex) {
                // When prepare fails, the player is released and the descriptor closed before null
                // is returned.
                mp1.release();
                afd.close();
                return null;
            }
            afd.close();
            return mp1;
        } catch (IOException ex) {
            return null;
        }
    }

    // Maps "@internal:" to the app files dir, "@external:" to the external files dir, anything else to the assets folder.
    static String resolvePath(String name) {
        if (name.startsWith("@internal:")) {
            File file = dmeGame.activity.getFilesDir();
            if (file != null) {
                // substring(10) drops the 10-character prefix, so "@internal:save/a.dat" becomes
                // the files dir path followed by "/save/a.dat".
                return String.valueOf(file) + "/" + name.substring(10);
            }
            // An empty string is returned when the app files directory is unavailable.
            return "";
        } else if (name.startsWith("@external:")) {
            // getExternalFilesDir returns null when external storage isn't available, which leads
            // to the empty-string result below.
            File externalDir = dmeGame.activity.getExternalFilesDir(null);
            if (externalDir != null) {
                return String.valueOf(externalDir) + "/" + name.substring(10);
            }
            return "";
        } else {
            // Unprefixed names are asset paths, e.g. "ui/a.json" becomes "dmeproject/ui/a.json".
            return "dmeproject/" + name;
        }
    }

    /**
     * Uses the same source order as openStream but tracks no progress. Returns null when opening
     * fails.
     */
    static InputStream openInputStream(String name) {
        InputStream is = null;
        try {
            if (name.startsWith("http:") || name.startsWith("https:")) {
                is = new BufferedInputStream(new URL(name).openConnection().getInputStream());
            } else if (name.startsWith("@internal:") || name.startsWith("@external:")) {
                is = new FileInputStream(resolvePath(name));
            } else if (fileExists("@internal:" + name) == 1) {
                is = new FileInputStream(resolvePath("@internal:" + name));
            } else {
                is = dmeGame.activity.getAssets().open(resolvePath(name));
            }
            return is;
        } catch (IOException e) {
            return is;
        }
    }

    /**
     * Returns 1 or 0 rather than a boolean. Prefixed names are checked on disk; other names are
     * checked by opening and immediately closing the asset.
     */
    static int fileExists(String name) {
        if (name.startsWith("@internal:") || name.startsWith("@external:")) {
            if (new File(resolvePath(name)).exists()) {
                return 1;
            }
            return 0;
        } else {
            try {
                dmeGame.activity.getAssets().open(resolvePath(name)).close();
                return 1;
            } catch (IOException e) {
                return 0;
            }
        }
    }
}
