/*
 * Converts a full YUV420 semi-planar frame (interleaved V,U after the luma plane) to ARGB with
 * integer math, then copies the rectangle starting at row top, column left into cropRgb row by
 * row.
 */
package co.landatec.apps.assistant.util;

public class CameraUtil {

	public static void decodeYUV420SP(int[] cropRgb, byte[] yuv420sp, int width,
			int height, int cropWidht, int cropHeight, int top, int left) {
		final int frameSize = width * height;
		int[] rgbe = new int[frameSize];
		int y1192, r, g, b, j = 0, yp = 0, u = 0, v = 0;

		for (int j1 = 0; j1 < height; j1++) {
			// Chroma starts after frameSize luma bytes; one chroma row of width bytes serves two
			// luma rows, hence j1 >> 1.
			int uvp = frameSize + (j1 >> 1) * width;
			for (int i1 = 0; i1 < width; i1++) {
				// YUV byte to RGB int
				int y1 = (yuv420sp[yp] & 0xff) - 16;
				if (y1 < 0)
					y1 = 0;
				if ((i1 & 1) == 0) {
					v = (yuv420sp[uvp++] & 0xff) - 128;
					u = (yuv420sp[uvp++] & 0xff) - 128;
				}
				y1192 = 1192 * y1;
				r = (y1192 + 1634 * v);
				g = (y1192 - 833 * v - 400 * u);
				b = (y1192 + 2066 * u);
				if (r < 0) {
					r = 0;
				} else if (r > 262143) {
					r = 262143;
				}
				if (g < 0) {
					g = 0;
				} else if (g > 262143) {
					g = 262143;
				}
				if (b < 0) {
					b = 0;
				} else if (b > 262143) {
					b = 262143;
				}
				// Channels are 18-bit fixed point, so shifts keep the top 8 bits, e.g. r = 262143
				// gives (r << 6) & 0xff0000 = 0xff0000.
				rgbe[yp] = 0xff000000 | ((r << 6) & 0xff0000)
						| ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
				yp++;
			}
		}
		j = 0;
		for (int i = 0; i < cropHeight; i++) {
			for (int k = 0; k < cropWidht; k++) {
				cropRgb[j] = rgbe[(top + i) * width + (k + left)];
				j++;
			}
		}
	}
}
