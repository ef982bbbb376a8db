/*
 * Turns an image file into a downscaled array of gray values and scores how much two such arrays
 * differ, so images can be compared by pixel content. loadGrayPixels decodes through decodeScaled,
 * and diffScore compares two of its outputs.
 */
package clean.antivirus.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片操作工具类
 */
public class ImageUtil {

	/**
	 * Scores each pixel by its gray difference: above gate1 adds 1, above gate2 but not gate1 adds
	 * 2, anything else adds 0. Arrays of different lengths, such as from images of other sizes,
	 * score 99999999.
	 */
	public static int diffScore(int[] first, int[] second, int gate1, int gate2) {
		if (first.length != second.length) {
			return 99999999;
		}
		int score = 0;
		for (int i = 0; i < first.length; i++) {
			int grayDiff = Math.abs(first[i] - second[i]);
			if (grayDiff > gate1) {
				score += 1;
			} else if (grayDiff > gate2) {
				score += 2;
			}
		}
		return score;
	}

	/**
	 * 根据文件路径获取压缩图片
	 * @param f
	 * @param max
	 * @return
	 */
	public static Bitmap decodeScaled(String f, int max) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// This first pass reads only the image dimensions and allocates no pixels.
		BitmapFactory.decodeFile(f, o);
		int width = o.outWidth;
		int height = o.outHeight;
		int scale = 1;
		if (width > max || height > max) {
			// Integer division happens before rounding, so a 2500x1800 image with max 1000 gives
			// 2500/1000 = 2 as the sample size.
			scale = Math.round(Math.max(width, height) / max);
		}
		o.inSampleSize = scale;
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(f, o);
	}

	/**
	 * 生成灰度像素值数组
	 * @param f
	 * @param max
	 * @return
	 */
	public static int[] loadGrayPixels(String f, int max) {
		int nGrey = 64;
		int[] grayPixels=null;
		Bitmap b =null;
		try {
			b = decodeScaled(f, max);
			int width = b.getWidth();
			int height = b.getHeight();
			grayPixels = new int[width * height];
			b.getPixels(grayPixels, 0, width, 0, 0, width, height);
			for (int j = 0; j < height; j++) {
				for (int i = 0; i < width; i++) {
					int data = grayPixels[j * width + i];
					// Weights of 0.3, 0.59 and 0.11 combine red, green and blue into luminance.
					// The sum is truncated, then halved: pure red 0xFF0000 gives 76.5 → 76 → 38.
					double red = ((data & 0x00FF0000) >> 16) * 0.3;
					double green = ((data & 0x0000FF00) >> 8) * 0.59;
					double blue = (data & 0x000000FF) * 0.11;
					int gray = (int) (red + green + blue) >> 1;
					if (gray > 128) {
						grayPixels[j * width + i] = 128;
					} else {
						grayPixels[j * width + i] = gray;
					}
				}
			}
			if(b!=null&&!b.isRecycled()){
				b.recycle();
				 System.gc();
			}
		} catch (Exception e) {
			// Any failure, including a file that cannot be decoded, yields an array of 64 zeros
			// instead of null.
			grayPixels=new int[nGrey];
		}
		return grayPixels;
	}
}
