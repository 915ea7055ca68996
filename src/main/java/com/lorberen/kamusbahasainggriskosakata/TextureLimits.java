package com.lorberen.kamusbahasainggriskosakata;

/**
 * Canvas bitmap size limits, recorded by MaxTextureSizeLinearLayout on its first draw.
 */
public class TextureLimits {
    /**
     * Zero until the layout records them.
     */
    static int maxBitmapWidth;
    static int maxBitmapHeight;
}
