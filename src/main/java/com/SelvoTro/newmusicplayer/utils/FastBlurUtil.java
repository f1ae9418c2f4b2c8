/*
 * Blurs a bitmap cheaply. It shrinks the image by an integer factor, then averages each pixel with
 * its neighbours, first along rows and then along columns. Each color channel is averaged
 * separately. The result keeps the reduced size.
 */
package com.SelvoTro.newmusicplayer.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊（播放界面的背景）：先缩小再做两遍盒式模糊
 */
public class FastBlurUtil {

    /**
     * Radius in pixels of the shrunk image, so each average covers up to 17 pixels.
     */
    private static final int BLUR_RADIUS = 8;

    /**
     * @param originBitmap 原图
     * @param scaleRatio   缩小的倍数，越大越快也越模糊
     */
    public static Bitmap toBlur(Bitmap originBitmap, int scaleRatio) {
        // scaleRatio must be at least 1, since zero divides by zero; Math.max keeps at least one
        // pixel, e.g. a 10-pixel edge with ratio 16 gives 0, raised to 1.
        int width = Math.max(1, originBitmap.getWidth() / scaleRatio);
        int height = Math.max(1, originBitmap.getHeight() / scaleRatio);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originBitmap, width, height, false);
        int[] pixels = new int[width * height];
        scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[width * height];
        // 横向一遍，纵向一遍
        boxBlur(pixels, temp, width, height, 1, width);
        // Column pass: each line is a column of height pixels width apart, columns start one
        // apart, and the result is written back into pixels.
        boxBlur(temp, pixels, height, width, width, 1);
        Bitmap blurBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurBitmap;
    }

    /**
     * 沿一个方向取半径内像素的平均值
     *
     * @param lineLength 每条线的像素数
     * @param lineCount  线的条数
     * @param step       线内相邻像素的下标间隔
     * @param lineStep   相邻两条线起点的下标间隔
     */
    private static void boxBlur(int[] in, int[] out, int lineLength, int lineCount, int step, int lineStep) {
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStep;
            for (int i = 0; i < lineLength; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so edge pixels average fewer values; with
                // radius 8, i = 0 averages indexes 0 to 8, 9 pixels.
                int from = Math.max(0, i - BLUR_RADIUS);
                int to = Math.min(lineLength - 1, i + BLUR_RADIUS);
                for (int j = from; j <= to; j++) {
                    int color = in[start + j * step];
                    // The unsigned shift keeps the alpha byte from being sign-extended before
                    // masking.
                    a += (color >>> 24) & 0xff;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    count++;
                }
                // count is at least 1, because from never exceeds to; integer division rounds each
                // channel down.
                out[start + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
