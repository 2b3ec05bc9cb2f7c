/*
 * Rewrites a picture into the image cache as a JPEG, downsampled and size-limited, then reports
 * the new path through the ImageCompressor callback. The constructor reads the EXIF rotation,
 * call() runs initDialog, and onSuccess hands its path to deliverResult. Inside, decodeSampled
 * picks a power-of-two sample size and decodes, and scaleBitmap resizes and rotates when
 * compression is enabled. compressBitmap lowers the JPEG quality until the size limit is met, and
 * saveBitmap writes the bytes. A write failure returns the source path, while an exception inside
 * saveBitmap leaves the generated cache path as the result.
 */
package com.talvetor.internet_hospital.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.SdCardFiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ImageCompressTask extends DialogAsyncTask {
    /**
     * Settings and the callback are read from this object while the task runs.
     */
    final ImageCompressor compressor;
    private String sourcePath;
    private int rotation = 0;

    @Override
    public Object call() {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object mObj) throws PackageManager.NameNotFoundException, OperationFailedException {
        deliverResult((String) mObj);
    }

    protected ImageCompressTask(ImageCompressor compressor, Activity activity, String sourcePath) {
        super(activity);
        this.compressor = compressor;
        this.sourcePath = sourcePath;
        // Read before the task starts, from the source file's EXIF header.
        this.rotation = readExifRotation(sourcePath);
    }

    public int readExifRotation(String filePath) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
            // Only the four pure rotations map to degrees; mirrored orientations, or a file that
            // cannot be read, give 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public String initDialog() {
        String suffix = ".jpg";
        try {
            // Keeps the source extension, for example .png from /sdcard/a.png; a path with no dot
            // after the first character keeps .jpg.
            int suffixStart = sourcePath.lastIndexOf(".");
            if (suffixStart > 0) {
                suffix = sourcePath.substring(suffixStart);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String destFileName = SdCardFiles.imageCacheDir + "/" + UUID.randomUUID() + suffix;
        try {
            destFileName = saveBitmap(sourcePath, destFileName, rotation);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return destFileName;
    }

    protected void deliverResult(String result)
            throws PackageManager.NameNotFoundException, OperationFailedException {
        // The base class handles success first, and only then does the compressor's callback
        // receive the path.
        super.onSuccess(result);
        if (compressor.callback != null) {
            compressor.callback.onCompressed(result);
        }
    }

    private String saveBitmap(String srcPath, String toPath, int rotation) {
        File file = new File(toPath);
        FileOutputStream fileOutputStream = null;
        // The cache directory may not exist yet, so it is created before writing.
        if (!file.exists()) {
            File parent = file.getParentFile();
            parent.mkdirs();
        }

        ByteArrayOutputStream stream;

        // A source that cannot be decoded yields a null bitmap, which throws in the next steps and
        // is caught in initDialog.
        Bitmap bitmap = decodeSampled(srcPath, rotation);
        stream = compressBitmap(bitmap);
        byte[] buffer = stream.toByteArray();

        try {
            fileOutputStream = new FileOutputStream(toPath);
            fileOutputStream.write(buffer);
            // The finally block still runs after this return and closes both streams.
            return toPath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 写入失败时返回原图路径
        return srcPath;
    }


    private ByteArrayOutputStream compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();   //字节数组输出流

        // maxSizeKb defaults to -1, which skips the loop and writes a single pass at quality 100.
        if (compressor.maxSizeKb > 0) {
            int options = 100;

            // Tries quality 100, 95, 90 and so on with the default step of 5, resetting the stream
            // each time, until the size in whole kilobytes is within the limit or the quality
            // reaches 0. Integer division counts 200.9 KB as 200.
            do {
                stream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, stream);
                options -= compressor.qualityStep;
            } while ((stream.size() / 1024) > compressor.maxSizeKb && options > 0);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream); //将图像的压缩数据存入到stream中
        }

        return stream;
    }


    //根据路径加载元图
    private Bitmap decodeSampled(String filePath, int rotation) {

        // The first pass reads only the dimensions, so the full-size picture is never loaded into
        // memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;     //设置为true,该图片不会分配内存空间，但是可以获取该照片的相关信息
        BitmapFactory.decodeFile(filePath, options);  //根据路径加载元图

        int height = options.outHeight;
        int width = options.outWidth;

        //根据宽高值设置inSampleSize
        int inSampleSize = calculateSampleSize(width, height, 640, 960);
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        // With compression disabled, the sampled bitmap is returned without resizing or EXIF
        // rotation.
        if (!compressor.compressEnabled) {
            return bitmap;
        }
        bitmap = scaleBitmap(bitmap, rotation);
        return bitmap;
    }

    //根据宽高计算inSampleSize
    private int calculateSampleSize(int width, int height, int targetWidth, int targetHeight) {
        // Both pairs are turned so the first value is the long side; this lets portrait and
        // landscape pictures compare against the same 960 by 640 box.
        if (width <= height) {
            int temp = width;
            width = height;
            height = temp;
        }
        if (targetWidth <= targetHeight) {
            int temp = targetWidth;
            targetWidth = targetHeight;
            targetHeight = temp;
        }

        int inSampleSize = 1;
        if (height > targetHeight || width > targetWidth) {
            int widthRatio = Math.round((float) width / (float) targetWidth);
            int heightRatio = Math.round((float) height / (float) targetHeight);
            // For 4000x3000: width ratio round(4000/960)=4 and height ratio round(3000/640)=5, so
            // 5. That rounds down to the power of two 4, giving a 1000x750 decode.
            inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;

            if (inSampleSize > 2) {
                inSampleSize = (int) Math.pow(2, (int) (Math.log(inSampleSize) / Math.log(2)));
            }
        }
        return inSampleSize;
    }

    //根据最大值限制，调整图片尺寸
    private Bitmap scaleBitmap(Bitmap bitmap, int rotation) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        //根据宽高是否是竖屏图片，调整需要限制的宽高
        int targetWidth = width < height ? 640 : 960;
        int targetHeight = width < height ? 960 : 640;

        //如果宽度、高度有一个大于限制宽度、高度，则重设该图的宽高
        if (width > targetWidth || height > targetHeight) {
            float ratioW = width / (float) targetWidth;
            float ratioH = height / (float) targetHeight;

            // For 1000x750: the ratios are 1.04 and 1.17, so height governs, and the width becomes
            // (int)(1000/1.17)=853 with a height of 640.
            if (ratioW > ratioH) {      //如果宽度缩放比例大于高度缩放比例，以宽度缩放比例标准为准
                targetHeight = (int) (height / ratioW);
            } else targetWidth = (int) (width / ratioH);

            // Rotation happens only inside this branch, so a picture already within the limits
            // keeps its EXIF orientation.
            Bitmap tempBitmap = bitmap;
            try {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                if (tempBitmap != bitmap) {
                    bitmap.recycle();
                    bitmap = tempBitmap;
                }

                // After a 90 or 270 turn the bitmap's axes are swapped, so the target width and
                // height are swapped to match.
                boolean swapped = rotation == 90 || rotation == 270;
                tempBitmap = Bitmap.createScaledBitmap(bitmap, swapped ? targetHeight : targetWidth,
                        swapped ? targetWidth : targetHeight, true);

                if (tempBitmap != bitmap) bitmap.recycle();
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
            // On failure, tempBitmap still holds the last bitmap that was produced, so a usable
            // image is returned.
            bitmap = tempBitmap;
        }
        return bitmap;
    }
}
