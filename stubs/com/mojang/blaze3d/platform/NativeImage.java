// Stand-in for Mojang's NativeImage: real pixels, packed ABGR as in the game; PNGs read through ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage source = ImageIO.read(stream);
        NativeImage image = new NativeImage(source.getWidth(), source.getHeight(), false);
        for (int x = 0; x < image.width; x++) {
            for (int y = 0; y < image.height; y++) {
                int argb = source.getRGB(x, y);
                image.setPixelRGBA(x, y, argb & 0xFF00FF00 | (argb & 0xFF) << 16 | (argb >> 16) & 0xFF);
            }
        }
        return image;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getPixelRGBA(int x, int y) { return pixels[x + y * width]; }
    /**
     * An x past the width lands in the next row here, whereas the game's NativeImage throws for a
     * point outside the image.
     */
    public void setPixelRGBA(int x, int y, int abgr) { pixels[x + y * width] = abgr; }
}
