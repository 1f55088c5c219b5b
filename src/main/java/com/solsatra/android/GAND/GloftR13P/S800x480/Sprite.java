package com.solsatra.android.GAND.GloftR13P.S800x480;

import android.util.Log;
import app.lcdui.Graphics;
import app.lcdui.Image;
import com.solsatra.android.useragent.AppContext;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The game's sprite sheet. Modules are equal cells side by side in one image. Frame f shows
 * module f, anchored at the middle of its bottom edge, and every animation plays animFrames frames
 * in turn, one time unit each. Palette p paints the pixels of colour palettes[0] in palettes[p].
 * Text is drawn in the colour of the current palette. Flags: 1 mirrors x, 2 mirrors y, 4 turns a
 * quarter.
 */
class Sprite {
    /**
     * Draws nothing and takes no width in text.
     */
    static char controlChar = '^';
    /**
     * With scaled set, scaleX and scaleY map screen coordinates to the destination size.
     */
    static boolean scaled = false;
    static int destWidth = GLLib.getScreenWidth();
    static int destHeight = GLLib.getScreenHeight();
    /**
     * Per palette, the module images in that palette; a palette is built when it is first drawn.
     */
    private Image[][] modules;
    private int[] palettes;
    private int palette;
    private int moduleWidth;
    private int moduleHeight;
    private int frameCount;
    private int animCount;
    private int animFrames;
    private int cacheMode;

    /**
     * Loads the image in asset file name, cut into moduleCount cells. When the file is missing,
     * each module is a plain width x height shape in colour palettes[0]. frames is 0 for a sheet
     * drawn by module only.
     */
    Sprite(String name, int width, int height, int moduleCount, int frames, int anims, int framesPerAnim, int[] palettes) {
        this.palettes = palettes;
        this.frameCount = frames;
        this.animCount = anims;
        this.animFrames = framesPerAnim;
        Image sheet = null;
        InputStream in = AppContext.getResourceAsStream(name);
        if (in != null) {
            try {
                sheet = Image.createImage(in);
                in.close();
            } catch (Exception e) {
                Log.e("Sprite", "unreadable sheet " + name, e);
            }
        }
        if (sheet != null) {
            width = sheet.getWidth() / moduleCount;
            height = sheet.getHeight();
        }
        this.moduleWidth = width;
        this.moduleHeight = height;
        this.modules = new Image[palettes.length][moduleCount];
        int[] pixels = new int[width * height];
        for (int m = 0; m < moduleCount; m++) {
            if (sheet != null) {
                sheet.getRGB(pixels, 0, width, m * width, 0, width, height);
            } else {
                Arrays.fill(pixels, 0xFF000000 | palettes[0]);
            }
            this.modules[0][m] = Image.createRGBImage(pixels, width, height, true);
        }
    }

    static void setDestSize(int width, int height) {
        destWidth = width;
        destHeight = height;
    }

    static int scaleX(int x) {
        return scaled ? x * destWidth / GLLib.getScreenWidth() : x;
    }

    static int scaleY(int y) {
        return scaled ? y * destHeight / GLLib.getScreenHeight() : y;
    }

    int getAnimCount() {
        return this.animCount;
    }

    int getAnimFrameCount(int anim) {
        return this.animFrames;
    }

    /**
     * In time units of SoundPlayer's FRAME_MS.
     */
    int getAnimFrameTime(int anim, int aframe) {
        return 1;
    }

    int getAnimFrame(int anim, int aframe) {
        return this.frameCount == 0 ? 0 : aframe % this.frameCount;
    }

    /**
     * The x offset an animation frame adds to its frame; these animations add none.
     */
    int getFrameOffset(int anim, int aframe) {
        return 0;
    }

    /**
     * The number of frames, 0 for a sheet drawn by module.
     */
    int getFrameCount() {
        return this.frameCount;
    }

    int getFrameModule(int frame, int index) {
        return frame % this.modules[0].length;
    }

    int getFrameX(int frame) {
        return -(this.moduleWidth >> 1);
    }

    /**
     * The y of the frame's top edge, relative to its anchor.
     */
    int getFrameTop(int frame) {
        return -this.moduleHeight;
    }

    int getFrameWidth(int frame) {
        return this.moduleWidth;
    }

    int getFrameHeight(int frame) {
        return this.moduleHeight;
    }

    /**
     * Where the frame's anchor lies from the object's position: frames here sit on it.
     */
    int[] getFrameOrigin(int frame) {
        return new int[2];
    }

    Image getFrameImage(int frame, int pal) {
        return moduleImage(getFrameModule(frame, 0), pal);
    }

    int getCurrentPalette() {
        return this.palette;
    }

    void setCurrentPalette(int pal) {
        this.palette = pal;
    }

    /**
     * Mode 0 builds the palettes when buildCache asks; otherwise each is built when first drawn.
     */
    void setCacheMode(int mode) {
        this.cacheMode = mode;
    }

    /**
     * Builds the module images of palettes from first to last (-1: the last palette) now.
     */
    void buildCache(int first, int unused, int last, int unused2) {
        if (this.cacheMode != 0) {
            return;
        }
        if (last < 0) {
            last = this.palettes.length - 1;
        }
        for (int p = first; p <= last; p++) {
            for (int m = 0; m < this.modules[0].length; m++) {
                moduleImage(m, p);
            }
        }
    }

    /**
     * Module i of this sheet becomes module shorts[i] of sheet sprites[bytes[i]].
     */
    void applyModuleData(Sprite[] sprites, byte[] bytes, short[] shorts) {
        for (int i = 0; i < bytes.length && i < this.modules[0].length; i++) {
            Sprite from = sprites[bytes[i]];
            this.modules[0][i] = from.moduleImage(shorts[i], 0);
            // The other palettes are built again from the new module when next drawn.
            for (int p = 1; p < this.modules.length; p++) {
                this.modules[p][i] = null;
            }
        }
    }

    void paintFrame(Graphics g, int frame, int x, int y, int flags) {
        paintFrameSized(g, frame, x, y, flags, 0, 0);
    }

    /**
     * Paints frame anim's aframe at x, y, moved by dx, dy.
     */
    void paintAnimFrame(Graphics g, int anim, int aframe, int x, int y, int flags, int dx, int dy) {
        paintFrame(g, getAnimFrame(anim, aframe), x + dx + ((flags & 1) != 0 ? -getFrameOffset(anim, aframe) : getFrameOffset(anim, aframe)), y + dy, flags);
    }

    /**
     * Paints a frame scaled to width x height (0 keeps its size). Effect 13 scales it by a
     * percentage, offset included.
     */
    void paintFrameSized(Graphics g, int frame, int x, int y, int flags, int width, int height) {
        int w = width > 0 ? width : this.moduleWidth;
        int h = height > 0 ? height : this.moduleHeight;
        int offX = -(w >> 1);
        int offY = -h;
        if (GLLib.isEffectEnabled(13)) {
            int scale = GLLib.getEffectParam(13, 1);
            w = w * scale / 100;
            h = h * scale / 100;
            offX = offX * scale / 100;
            offY = offY * scale / 100;
        }
        // Mirroring puts the box on the other side of the anchor, as SoundPlayer's layers expect.
        if ((flags & 1) != 0) {
            offX = -offX - w;
        }
        if ((flags & 2) != 0) {
            offY = -offY - h;
        }
        if ((flags & 4) != 0) {
            int turnedX = -offY - h;
            offY = offX;
            offX = turnedX;
        }
        boolean turned = (flags & 4) != 0;
        paintModuleSized(g, getFrameModule(frame, 0), x + offX, y + offY, flags, turned ? h : w, turned ? w : h);
    }

    /**
     * Paints a module with its top left corner at x, y.
     */
    void paintModule(Graphics g, int module, int x, int y, int flags) {
        paintModuleSized(g, module, x, y, flags, 0, 0);
    }

    /**
     * Paints a module scaled to fill width x height on screen (0 keeps its size).
     */
    void paintModuleSized(Graphics g, int module, int x, int y, int flags, int width, int height) {
        Image img = moduleImage(module, this.palette);
        int w = width > 0 ? width : this.moduleWidth;
        int h = height > 0 ? height : this.moduleHeight;
        // A quarter turn swaps the sides, so the image is scaled to the turned size first.
        if ((flags & 4) != 0) {
            int t = w;
            w = h;
            h = t;
        }
        if (w != this.moduleWidth || h != this.moduleHeight) {
            img = scaleImage(img, w, h);
        }
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANSFORMS[flags & 7], x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Paints a module over the pixels under it in image: modes 2 to 5 give the module a quarter
     * more weight each, from a quarter to all of it.
     */
    void paintModuleOverlay(Graphics g, int module, Image image, int mode, int x, int y, int width, int height, int flags) {
        Image img = scaleImage(moduleImage(module, this.palette), width, height);
        int[] top = new int[width * height];
        int[] under = new int[width * height];
        img.getRGB(top, 0, width, 0, 0, width, height);
        image.getRGB(under, 0, width, x, y, width, height);
        int weight = (mode - 1) * 64;
        for (int i = 0; i < top.length; i++) {
            if (top[i] >>> 24 != 0) {
                int mixed = 0xFF000000;
                for (int shift = 0; shift < 24; shift += 8) {
                    int topValue = top[i] >> shift & 0xFF;
                    int underValue = under[i] >> shift & 0xFF;
                    mixed |= (underValue + (topValue - underValue) * weight / 256) << shift;
                }
                under[i] = mixed;
            }
        }
        GLLib.drawRgb(g, under, 0, width, x, y, width, height, false);
    }

    /**
     * Draws text in the current palette's colour, leaving out the control character.
     */
    void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.setColor(this.palettes[this.palette < this.palettes.length ? this.palette : 0]);
        g.drawString(text.replace(String.valueOf(controlChar), ""), x, y, anchor);
    }

    /**
     * Graphics.b's transform for flags 0 to 7, the inverse of SoundPlayer.setTransform.
     */
    private static final int[] TRANSFORMS = {0, 2, 1, 3, 5, 4, 7, 6};

    /**
     * The module in palette pal; a palette that the sheet lacks gives palette 0.
     */
    private Image moduleImage(int module, int pal) {
        module %= this.modules[0].length;
        if (pal <= 0 || pal >= this.palettes.length) {
            return this.modules[0][module];
        }
        if (this.modules[pal][module] == null) {
            Image img = this.modules[0][module];
            int[] pixels = new int[img.getWidth() * img.getHeight()];
            img.getRGB(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                if ((pixels[i] & 0xFFFFFF) == (this.palettes[0] & 0xFFFFFF)) {
                    pixels[i] = pixels[i] & 0xFF000000 | this.palettes[pal] & 0xFFFFFF;
                }
            }
            this.modules[pal][module] = Image.createRGBImage(pixels, img.getWidth(), img.getHeight(), true);
        }
        return this.modules[pal][module];
    }

    /**
     * Nearest-pixel scaling.
     */
    private static Image scaleImage(Image img, int width, int height) {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] src = new int[w * h];
        img.getRGB(src, 0, w, 0, 0, w, h);
        int[] dst = new int[width * height];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                dst[j * width + i] = src[j * h / height * w + i * w / width];
            }
        }
        return Image.createRGBImage(dst, width, height, true);
    }
}
