package com.syrivel.infrastructure.android.view.opengl.text;

/**
 * A bitmap font of the map (a .bff file of the release folder, read by GLFontLoader): the
 * texture's size, the cell of one character, the characters' widths and the texture's pixels.
 */
public class GLFont {
    int fntTexWidth;
    int fntTexHeight;
    int fntCellWidth;
    int fntCellHeight;
    int colCount;
    int BPP;
    int firstCharOffset;
    final int[] charWidth = new int[256];
    byte[] bitmapData;
}
