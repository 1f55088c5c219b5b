/*
 * Renders characters from a bitmap font whose pixels are packed as small bit fields in bitData.
 * Each glyph's fields start at offsets[glyph], and it spans advances[glyph] columns by glyphStride
 * rows. drawChar is the entry point: it handles space and the control character itself, draws any
 * other glyph, and returns its width so callers can move x. advanceOf reads widths from the same
 * tables without drawing. Static cache arrays of characters, keys and images are shared by every
 * instance, and each instance's cacheId keeps its entries apart.
 */
package com.solsatra.android.GAND.GloftR13P.S800x480;

import app.lcdui.Graphics;
import app.lcdui.Image;

public class FontRenderer {
    /**
     * The shared cache slot written last; it moves round-robin on each cache miss.
     */
    public static int cacheIndex;
    private static int instanceCount;
    private int[] pixelBuffer;
    private byte[] advanceTable;
    private byte[] advances;
    private byte[] bitData;
    private int[] offsets;
    private int rowShift;
    private int colMask;
    private int alphaMask;
    private int bitShift;
    /**
     * Row count of every glyph: a glyph has glyphStride times its width pixels.
     */
    public int glyphStride;
    private int styleBits;
    public int cacheId;
    public int mainColor;
    private boolean ready;
    public boolean shadowEnabled;
    public int shadowColor;
    public byte spaceScale;
    public int spaceAdvance;
    private String charSet;
    /**
     * Parallel to cacheChars and glyphImages: slot i holds the key of the image cached for
     * cacheChars' character i.
     */
    public static int[] cacheKeys;
    public static String cacheChars;
    public static Image[] glyphImages;
    public static int cacheSize;

    static {
        instanceCount = 0;
        cacheSize = 0;
    }

    public FontRenderer() {
        this.spaceScale = 0;
        this.ready = false;
        // Incremented before use, so the first renderer gets cacheId 1.
        instanceCount++;
        this.cacheId = instanceCount;
    }

    private int indexOfChar(char c) {
        return this.charSet.indexOf(c);
    }

    private int drawDirect(Graphics g, char ch, int x, int y) {
        if (!this.ready) {
            return 0;
        }
        int glyph = indexOfChar(ch);
        if (glyph == -1) {
            return 0;
        }
        byte glyphWidth = this.advances[glyph];
        int total = this.glyphStride * glyphWidth;
        int savedColor = g.getColor();
        g.setColor(this.mainColor);
        int startX = x;
        int i = 0;
        while (i < total) {
            // Row picks the byte past offsets[glyph], and shift picks the field inside it; with
            // rowShift 2, colMask 3, bitShift 1 and alphaMask 3, pixel 5 reads byte 1 at bit 2.
            int row = i >> this.rowShift;
            int shift = (this.colMask & i) << this.bitShift;
            int pixel = ((this.alphaMask & (this.bitData[row + this.offsets[glyph]] >> shift)) - 1);
            if (pixel == 0) {
                g.drawLine(x, y, x, y);
            } else if (this.shadowEnabled && pixel > 0) {
                g.setColor(this.shadowColor);
                g.drawLine(x, y, x, y);
                g.setColor(this.mainColor);
            }
            x++;
            // Wraps to the next row after glyphWidth pixels, so pixels run left to right, top to
            // bottom.
            if (x - startX >= glyphWidth) {
                y++;
                x = startX;
            }
            i++;
        }
        // Restores the caller's colour, which was changed for main and shadow pixels.
        g.setColor(savedColor);
        // The condition is constant false, so the glyph's width from advances is returned.
        return 0 != 0 ? this.advanceTable[glyph] : glyphWidth;
    }

    public void setStyleBits(int bits) {
        this.styleBits = bits;
    }

    public int drawChar(Graphics g, char ch, int x, int y) {
        if (ch == ' ') {
            return 0 != 0 ? this.spaceScale : this.spaceAdvance;
        }
        // The control character draws nothing and takes no width.
        if (ch == Sprite.controlChar) {
            return 0;
        }
        boolean useBuffer = 0 != 0 && cacheSize > 0 && this.styleBits >= 0;
        // Both conditions hold constant false, so every other character is drawn by drawGlyph.
        return useBuffer ? drawCached(g, ch, x, y) : 0 != 0 ? drawDirect(g, ch, x, y) : drawGlyph(g, ch, x, y);
    }

    private int drawGlyph(Graphics g, char ch, int x, int y) {
        if (!this.ready) {
            return 0;
        }
        int glyph = indexOfChar(ch);
        if (glyph == -1) {
            return 0;
        }
        // Decodes into the shared pixelBuffer, which must hold at least glyphStride times the
        // width ints.
        decodeGlyph(glyph, this.pixelBuffer);
        byte w = this.advances[glyph];
        // Scanline length and width are both w, and the height is glyphStride rows.
        GLLib.drawRgb(g, this.pixelBuffer, 0, w, x, y, w, this.glyphStride, true);
        return 0 != 0 ? this.advanceTable[glyph] : w;
    }

    private int drawCached(Graphics g, char ch, int x, int y) {
        if (!this.ready) {
            return 0;
        }
        int glyph = indexOfChar(ch);
        if (glyph == -1) {
            return 0;
        }
        byte w = this.advances[glyph];
        int idx = cacheChars.indexOf(ch);
        // Cache key: style bits combined with this renderer's id
        int key = this.styleBits | this.cacheId << 8;
        // For example, styleBits 3 and cacheId 2 give key 3|512=515. Style bits above 255 would
        // overlap the id. A match with another key is searched again past that slot.
        if (idx >= 0 && cacheKeys[idx] != key) {
            int from = idx;
            boolean miss = false;
            while (true) {
                // The search stops at cacheSize, and a miss sets idx to -1.
                if (from >= 0 && from < cacheSize) {
                    idx = cacheChars.indexOf(ch, from);
                    if (idx < 0) {
                        miss = true;
                        break;
                    } else if (cacheKeys[idx] != key) {
                        from = idx + 1;
                    } else {
                        break;
                    }
                } else {
                    miss = true;
                    break;
                }
            }
            if (miss) {
                idx = -1;
            }
        }
        if (idx < 0) {
            // Evicts the next slot in turn: with cacheSize 4 and cacheIndex 3 it reuses slot 0.
            // cacheSize must be above 0.
            cacheIndex = (cacheIndex + 1) % cacheSize;
            // Strings are immutable, so the character is replaced through a copy.
            StringBuffer sb = new StringBuffer(cacheChars);
            sb.setCharAt(cacheIndex, ch);
            cacheChars = sb.toString();
            cacheKeys[cacheIndex] = key;
            decodeGlyph(glyph, this.pixelBuffer);
            try {
                // If image creation throws, the slot keeps its earlier image, which is then drawn.
                glyphImages[cacheIndex] = GLLib.createRgbImage(this.pixelBuffer, w, this.glyphStride, true);
            } catch (Exception ignored) {
            }
            g.drawImage(glyphImages[cacheIndex], x, y, 0);
        } else {
            g.drawImage(glyphImages[idx], x, y, 0);
        }
        return 0 != 0 ? this.advanceTable[glyph] : w;
    }

    // Expands the packed glyph bits into pixels: 0 is the main colour, above 0 the shadow colour
    private void decodeGlyph(int glyph, int[] buf) {
        int count = this.glyphStride * this.advances[glyph];
        int[] dest = (buf == null) ? new int[count] : buf;
        // Walks pixels from last to first, mapping index to byte and field as drawDirect does.
        for (int idx = count; --idx >= 0; ) {
            int row = idx >> this.rowShift;
            int shift = (this.colMask & idx) << this.bitShift;
            int val = ((this.alphaMask & (this.bitData[row + this.offsets[glyph]] >> shift)) - 1);
            if (val == 0) {
                dest[idx] = this.mainColor | 0xF000000;
            } else if (this.shadowEnabled && val > 0) {
                dest[idx] = this.shadowColor | 0xF000000;
            } else {
                // A raw field of 0 becomes -1, so the pixel stays 0. With the shadow off, fields
                // above 1 are also left as 0.
                dest[idx] = 0;
            }
        }
    }

    public void setMainColor(int color) {
        // Forces full alpha so the colour draws opaque.
        this.mainColor = color | 0xFF000000;
    }

    public void setShadowColor(int color) {
        // Setting a shadow colour also turns shadow drawing on.
        this.shadowEnabled = true;
        this.shadowColor = color | 0xFF000000;
    }

    public int advanceOf(char ch) {
        if (ch == ' ') {
            return 0 != 0 ? this.spaceScale : this.spaceAdvance;
        }
        if (ch == Sprite.controlChar) {
            return 0;
        }
        int glyph = indexOfChar(ch);
        if (glyph == -1) {
            return 0;
        }
        // Unknown characters give 0 above. Unlike drawGlyph, this width is returned even when the
        // renderer is not ready.
        return 0 != 0 ? this.advanceTable[glyph] : this.advances[glyph];
    }
}
