/*
 * Reads bitmap font files into GLFont objects and caches them per path through soft references, so
 * a font is read from disk again only after the garbage collector has cleared it. loadMapFont
 * checks the cache and falls back to load, which parses the file's fixed header, the 256 character
 * widths and the raw pixel rows. The file's four-byte integers are little-endian, so each one
 * passes through flipEndian. Any IOException reaches callers as a RuntimeException.
 */
package com.syrivel.infrastructure.android.view.opengl.text;

import android.content.Context;
import android.util.Log;

import com.syrivel.android.core.utils.file.SherpaFileUtils;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class GLFontLoader {

    private static final String LOG_TAG = GLFontLoader.class.getSimpleName();
    public static final String MAP_FONT_PATH="map_font.bff";

    /**
     * Static and shared by every caller, keyed by font path; a soft reference keeps its font only
     * while memory allows, so an entry can outlive the font it points to.
     */
    private static Map<String,SoftReference<GLFont>> fontRefs = new HashMap<>();

    public static GLFont loadMapFont(Context context, String fontPath){
        GLFont mapFont= null;
        try {
            // A key whose referent has been cleared yields null here, which sends control to the
            // reload below just as a missing key does.
            if(fontRefs.containsKey(fontPath)){
                mapFont = fontRefs.get(fontPath).get();
            }

            if(mapFont==null) {
                mapFont = load(context, fontPath);
                // Replaces any stale entry for the path with a reference to the freshly loaded
                // font.
                fontRefs.put(fontPath, new SoftReference<>(mapFont));
            }
        } catch (IOException e) {
            // Wrapping keeps the checked exception out of loadMapFont's signature.
            throw new RuntimeException(e);
        }
        return mapFont;
    }

    @Deprecated
    private static GLFont load(Context context, String name) throws IOException {
        GLFont font = new GLFont();

        DataInputStream inputStream = new DataInputStream(new FileInputStream(SherpaFileUtils.getReleasedFilePath(context,name)));

        // The file must start with two fixed marker bytes; any other pair is rejected before the
        // header is read further.
        short h1 = (short) inputStream.readUnsignedByte();
        short h2 = (short) inputStream.readUnsignedByte();
        if (h1 != 0xbf || h2 != 0xf2) {
            inputStream.close();
            throw new IOException("Bad font header in " + name);
        }
        // DataInputStream reads big-endian, so each value is byte-swapped to recover the file's
        // little-endian number.
        font.fntTexWidth = flipEndian(inputStream.readInt());
        font.fntTexHeight = flipEndian(inputStream.readInt());
        font.fntCellWidth = flipEndian(inputStream.readInt());
        font.fntCellHeight = flipEndian(inputStream.readInt());

        // Guards the division below and rejects cell sizes that could not form a grid.
        if (font.fntCellWidth <= 0 || font.fntCellHeight <= 0) {
            inputStream.close();
            throw new IOException("Invalid font header data in " + name);
        }

        // Glyphs per row of the texture, e.g. a 256-pixel-wide texture with 16-pixel cells gives
        // 16 columns.
        font.colCount = font.fntTexWidth / font.fntCellWidth;
        font.BPP = inputStream.readUnsignedByte();

        font.firstCharOffset = inputStream.readUnsignedByte();

        // One width for every possible byte value 0 to 255, read in order whatever firstCharOffset
        // is.
        for (int i = 0; i < 256; i++) {
            font.charWidth[i] = inputStream.readUnsignedByte();
        }

        // Bytes per pixel is BPP / 8, e.g. 256 x 256 at 32 BPP gives 256 * 256 * 4 = 262144 bytes.
        int bitmapDataLength = font.fntTexHeight * font.fntTexWidth * (font.BPP / 8);
        int lineLenght = font.fntTexWidth * (font.BPP / 8);

        byte[] bitmap = new byte[bitmapDataLength];

        // The first row in the file is written to the last row of the buffer, reversing row order.
        // When a read returns less than a full row, the loop logs and stops, and the rows not yet
        // filled stay zero.
        for (int line = font.fntTexHeight - 1; line >= 0; line--) {
            if (inputStream.read(bitmap, line * lineLenght, lineLenght) != lineLenght) {
                Log.e(LOG_TAG,"Font file contains less data than expected. Font file can be corrupted: " + name);
                break;
            }
        }

        inputStream.close();
        font.bitmapData = bitmap;
        return font;

    }

    /**
     * Reverses the four bytes, e.g. 0x01020304 becomes 0x04030201. The masks drop the sign bits
     * that the arithmetic >> would bring in.
     */
    private static int flipEndian(int signedInt) {
        return (signedInt >>> 24) | (signedInt << 24)
                | ((signedInt << 8) & 0x00FF0000)
                | ((signedInt >> 8) & 0x0000FF00);
    }
}
