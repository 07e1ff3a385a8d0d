// Stand-in for the outside bitmap filter library, not served by any registry: changeStyle only,
// style numbers as in FilterManager. Pixel work on int arrays; alpha is always kept.
package cn.Ragnarok;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Random;

public class BitmapFilter {

    private static final int[]
            EMBOSS = {-1, -1, 0, -1, 0, 1, 0, 1, 1},
            EDGE = {-1, -1, -1, -1, 8, -1, -1, -1, -1},
            SHARP = {0, -1, 0, -1, 5, -1, 0, -1, 0};

    /** Returns a new ARGB_8888 bitmap of the same size with the style applied; src is untouched. */
    public static Bitmap changeStyle(Bitmap src, int style) {
        int w = src.getWidth(), h = src.getHeight(), n = 1 + Math.max(w, h) / 150;
        int[] p = new int[w * h], o;
        src.getPixels(p, 0, w, 0, 0, w, h);
        switch (style) {
            case 2: o = conv(p, w, h, EMBOSS, 1, 128); break;
            case 3: o = blur(p, w, h, box(n)); break;
            case 4: o = oil(p, w, h, 1 + n / 3); break;
            case 5: o = conv(p, w, h, EDGE, 2, 0); break;
            case 11: o = conv(p, w, h, SHARP, 1, 0); break;
            case 14: o = mix(p, blur(p, w, h, box(2 * n)), 14); break;
            case 15: o = blur(p, w, h, gauss(2 * n)); break;
            case 16: o = mix(p, blur(p, w, h, gauss(2 * n)), 16); break;
            case 17: {
                int[] g = points(p, w, h, 1, n);
                o = mix(g, blur(g, w, h, box(n)), 17);
                break;
            }
            case 18: o = pass(p, w, h, box(3 * n), true); break;
            default: o = points(p, w, h, style, n);
        }
        for (int i = 0; i < o.length; i++)
            o[i] = o[i] & 0xFFFFFF | p[i] & 0xFF000000;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(o, 0, w, 0, 0, w, h);
        return out;
    }

    /** Styles that work pixel by pixel; unknown styles copy the pixel. */
    private static int[] points(int[] p, int w, int h, int st, int n) {
        int[] o = new int[p.length];
        Random rnd = new Random(st);
        double dm = (w * w + h * h) / 4.0, rl = Math.min(w, h) / 2.0;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int c = p[y * w + x], r = ch(c, 16), g = ch(c, 8), b = ch(c, 0), l = lum(c), k;
                double cx = x + .5 - w / 2.0, cy = y + .5 - h / 2.0, d2 = cx * cx + cy * cy;
                switch (st) {
                    case 1: c = rgb(l, l, l); break;
                    case 6: c = at(p, w, h, x / (3 * n) * 3 * n + 3 * n / 2, y / (3 * n) * 3 * n + 3 * n / 2); break;
                    case 7: // darker scan line every third row, plus grain
                        k = (y % 3 == 0 ? -60 : 0) + rnd.nextInt(41) - 20;
                        c = rgb(r + k, g + k, b + k);
                        break;
                    case 8: c = rgb(255 - r, 255 - g, 255 - b); break;
                    case 9: l = l < 128 ? 0 : 255; c = rgb(l, l, l); break;
                    case 10: // sepia tone
                        c = rgb((393 * r + 769 * g + 189 * b) / 1000, (349 * r + 686 * g + 168 * b) / 1000,
                                (272 * r + 534 * g + 131 * b) / 1000);
                        break;
                    case 12: // up to +150 at the centre, fading to 0 at half the short side
                        k = (int) Math.max(0, 150 * (1 - Math.sqrt(d2) / rl));
                        c = rgb(r + k, g + k, b + k);
                        break;
                    case 13: { // contrast 1.3, darkened toward the corners
                        double v = 1 - .8 * d2 / dm;
                        c = rgb((int) (((r - 128) * 1.3 + 128) * v), (int) (((g - 128) * 1.3 + 128) * v),
                                (int) (((b - 128) * 1.3 + 128) * v));
                        break;
                    }
                    case 19: // half desaturated, contrast 1.5, shifted to blue
                        c = rgb(((r + l) / 2 - 128) * 3 / 2 + 118, ((g + l) / 2 - 128) * 3 / 2 + 128,
                                ((b + l) / 2 - 128) * 3 / 2 + 148);
                        break;
                }
                o[y * w + x] = c;
            }
        return o;
    }

    /** 3x3 convolution, each channel = sum * mul + bias. */
    private static int[] conv(int[] p, int w, int h, int[] k, int mul, int bias) {
        int[] o = new int[p.length];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0;
                for (int j = 0; j < 9; j++) {
                    int c = at(p, w, h, x + j % 3 - 1, y + j / 3 - 1);
                    r += k[j] * ch(c, 16);
                    g += k[j] * ch(c, 8);
                    b += k[j] * ch(c, 0);
                }
                o[y * w + x] = rgb(r * mul + bias, g * mul + bias, b * mul + bias);
            }
        return o;
    }

    /** One 1-D pass of kernel k, horizontal or vertical. */
    private static int[] pass(int[] p, int w, int h, float[] k, boolean horiz) {
        int[] o = new int[p.length];
        int n = k.length / 2;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0;
                for (int j = -n; j <= n; j++) {
                    int c = horiz ? at(p, w, h, x + j, y) : at(p, w, h, x, y + j);
                    r += k[j + n] * ch(c, 16);
                    g += k[j + n] * ch(c, 8);
                    b += k[j + n] * ch(c, 0);
                }
                o[y * w + x] = rgb(Math.round(r), Math.round(g), Math.round(b));
            }
        return o;
    }

    private static int[] blur(int[] p, int w, int h, float[] k) {
        return pass(pass(p, w, h, k, true), w, h, k, false);
    }

    private static float[] box(int n) {
        float[] k = new float[2 * n + 1];
        Arrays.fill(k, 1f / k.length);
        return k;
    }

    private static float[] gauss(int n) {
        float[] k = new float[2 * n + 1];
        float s = 0, sigma = n / 2f;
        for (int j = -n; j <= n; j++) s += k[j + n] = (float) Math.exp(-j * j / (2 * sigma * sigma));
        for (int j = 0; j < k.length; j++) k[j] /= s;
        return k;
    }

    /** Combines each channel a of p with b of q: 14 a+(a-b), 16 screen, 17 colour dodge. */
    private static int[] mix(int[] p, int[] q, int op) {
        int[] o = new int[p.length];
        for (int i = 0; i < p.length; i++)
            for (int s = 0; s <= 16; s += 8) {
                int a = ch(p[i], s), b = ch(q[i], s);
                int v = op == 14 ? 2 * a - b : op == 16 ? 255 - (255 - a) * (255 - b) / 255 : a * 255 / Math.max(1, b);
                o[i] |= clamp(v) << s;
            }
        return o;
    }

    /** Oil paint: each pixel takes the mean colour of the most common brightness level around it. */
    private static int[] oil(int[] p, int w, int h, int n) {
        int[] o = new int[p.length], lv = new int[p.length], cnt = new int[16], sr = new int[16], sg = new int[16], sb = new int[16];
        for (int i = 0; i < p.length; i++) lv[i] = lum(p[i]) * 15 / 255;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                Arrays.fill(cnt, 0); Arrays.fill(sr, 0); Arrays.fill(sg, 0); Arrays.fill(sb, 0);
                int m = 0;
                for (int j = -n; j <= n; j++)
                    for (int i = -n; i <= n; i++) {
                        int q = Math.min(h - 1, Math.max(0, y + j)) * w + Math.min(w - 1, Math.max(0, x + i)), c = p[q], k = lv[q];
                        cnt[k]++; sr[k] += ch(c, 16); sg[k] += ch(c, 8); sb[k] += ch(c, 0);
                        if (cnt[k] > cnt[m]) m = k;
                    }
                o[y * w + x] = rgb(sr[m] / cnt[m], sg[m] / cnt[m], sb[m] / cnt[m]);
            }
        return o;
    }

    /** Pixel at (x, y), coordinates clamped to the picture. */
    private static int at(int[] p, int w, int h, int x, int y) {
        return p[Math.min(h - 1, Math.max(0, y)) * w + Math.min(w - 1, Math.max(0, x))];
    }

    private static int ch(int c, int shift) {
        return (c >> shift) & 255;
    }

    private static int lum(int c) {
        return (299 * ch(c, 16) + 587 * ch(c, 8) + 114 * ch(c, 0)) / 1000;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    private static int rgb(int r, int g, int b) {
        return clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }
}
