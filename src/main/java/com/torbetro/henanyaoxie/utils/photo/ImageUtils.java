/*
 * Image helpers: read a photo's EXIF rotation, decode a file at a reduced sample size with
 * optional scaling to fit a box, and rotate a bitmap by a given angle. Callers can combine
 * readPictureDegree with rotaingImageView to turn a decoded photo upright.
 */
package com.torbetro.henanyaoxie.utils.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片处理：读取旋转角度、按尺寸解码、旋转
 */
public class ImageUtils {

    /**
     * EXIF 中的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            // Only the 90, 180 and 270 rotation tags are mapped. Other orientations, including
            // mirrored ones, give 0, and so does a file whose EXIF can't be read.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 按目标宽高采样解码，scaleToFit 为 true 时再缩放到目标宽高之内
     */
    public static Bitmap decodeFromFile(Context context, String path, int reqWidth, int reqHeight, boolean scaleToFit) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the bounds into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles while the next halving still meets both requested sides, so the
        // decoded image stays at least the requested size. For example, 4000×3000 asked at
        // 1000×1000 stops at 2, giving 2000×1500.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && scaleToFit && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // The smaller ratio keeps both sides inside the box. 2000×1500 fitted to 1000×1000
            // uses 0.5 and becomes 1000×750.
            float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
            // Each side is at least 1, because a zero size would make createScaledBitmap throw.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // A null bitmap or angle 0 returns the same object, without copying it.
        if (bitmap == null || angle == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Makes a new rotated bitmap with filtering; the input bitmap is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
