/*
 * Shrinks an image, given as a file path or as a content: or file: Uri, into a smaller bitmap and
 * writes it as a JPEG to filePath. Each public compress method picks an inSampleSize with
 * computeSampleSize by comparing the image's pixel count to the display's pixel count held within
 * a fixed range, decodes, and rotates the result through RotateImageTools. It then lowers JPEG
 * quality in steps of 10 until the encoded size is under a KB target, and saves with saveImage.
 * compressMTPImage repeats the decode step through compressMTPImage_StageOne; compressSmallImage
 * only downsamples an existing bitmap according to its encoded size.
 */
package com.dorvimex.yganxi.manager.image.imageProcessing;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Debug;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.dorvimex.yganxi.manager.business.AppBusiness;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩
 */
public class ImageCompresser {
    /**
     * Threshold values in bytes; 10240 << 2 is 40960 and 10240 << 1 is 20480, the limits
     * compressSmallImage checks.
     */
    public final static int BITMAP_RESIZE_HIGH = 10240 << 2;
    public final static int BITMAP_RESIZE_LOW = 10240 << 1;
    /**
     * Target in KB for compressPBCImage and compressImage; sizes are compared as byteCount / 1024
     * with integer division, so the loop stops once the encoded length is below 410624 bytes.
     */
    private static final int COMPRESS_SIZE = 400;

    private static final int COMPRESS_SIZE_MTP = 200;       //MTP压缩目标大小为200KB

    /**
     * Tells the caller when a Uri resolves to a file that MediaFileTypeTool classes as video;
     * fileError is called just before the compress method returns null.
     */
    public interface ImageCompresserCallBack {
        public void fileError();
    }

    /**
     * 压缩MTP第一阶段
     *
     * @param coefficientFloat 压缩系数
     */
    private static Bitmap compressMTPImage_StageOne(Context c, String path, Uri uri, ImageCompresserCallBack mICCB, String filePath, int coefficientFloat) {
        // The reference size is the default display of the activity that AppBusiness reports as
        // running.
        DisplayMetrics dm = new DisplayMetrics();

        AppBusiness.getAppBusiness_Quick().getRunningActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        int standardResolution = dm.heightPixels * dm.widthPixels;
        // Clamps the display area: a 1440x2560 screen (3686400 pixels) is treated as 2073600, and
        // a 480x800 screen (384000) as 921600.
        if (standardResolution > 2073600) {
            standardResolution = 2073600;
        } else if (standardResolution < 921600) {
            standardResolution = 921600;
        }

        float coefficient = 1;

        Bitmap mBitmap = null;
        if (path != null) {
            File mfFile = new File(path);
            if (!mfFile.exists()) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels; the
            // same Options object is reused for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int height = options.outHeight;
            int width = options.outWidth;

            // The integer division happens before the float store, so a 3000x4000 image against
            // 2073600 gives 5, not 5.79.
            coefficient = (height * width) / standardResolution;

            // The quotient must be at least 2 for subsampling, so an image 1.9 times the reference
            // area decodes at full size.
            if (coefficient > 1) {
                // With coefficient 8 and coefficientFloat 2 the argument is 4, giving sample size
                // 2; doubling coefficientFloat halves the argument each retry.
                options.inSampleSize = computeSampleSize((int) (coefficient / coefficientFloat));
                // Once coefficientFloat exceeds coefficient the argument truncates to 0 and
                // computeSampleSize returns 1, so later retries decode at full size.
                options.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeFile(path, options);
            } else {
                options.inJustDecodeBounds = false;
                // Decodes at full size; the Options from the bounds pass are not passed here.
                mBitmap = BitmapFactory.decodeFile(path);
            }
            // The rotation angle is read from the file at path and applied to the already
            // subsampled bitmap.
            mBitmap = RotateImageTools.rotateBitmap(mBitmap, RotateImageTools.readPictureDegree(path));
        } else if (uri != null) {
            ImageManagerInterface.mImageLoger.d("get old image uri : ", uri.toString());
            String uriPath = "";
            /** 是否是 uri  ?  .android.content.extra.STREAM : file:///mnt/sdcard/Pictures/Screenshots/sss.png */
            boolean isImageUri = uri.toString().startsWith("content:");

            boolean isFile = uri.toString().startsWith("file:");
            ContentResolver cr = c.getContentResolver();
            InputStream mIs = null;
            if (isImageUri) {
                String[] proj = {MediaStore.Images.Media.DATA};
                // For a content Uri the DATA column supplies a file path, which is used only for
                // the type check and the rotation angle; the pixels are read through
                // openInputStream(uri).
                Cursor actualimagecursor = cr.query(uri, proj, null, null, null);
                if (actualimagecursor == null || actualimagecursor.getCount() == 0
                        || actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                    return null;
                }
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                uriPath = actualimagecursor.getString(actual_image_column_index);
            } else if (isFile) {
                uriPath = uri.toString().split("file:///")[1];

            }
            // Only image types continue: a video type also triggers mICCB.fileError(), and any
            // other type returns null without a callback.
            boolean imageFileType = MediaFileTypeTool.isImageFileType(uriPath);
            if (imageFileType) {
                try {
                    if (isImageUri) {
                        // Any exception while opening the stream ends the method with null.
                        mIs = cr.openInputStream(uri);
                    } else if (isFile) {
                        mIs = new FileInputStream(new File(uriPath));
                    }
                } catch (Exception e) {
                    return null;
                }
            } else {
                if (MediaFileTypeTool.isVideoFileType(uriPath)) {
                    mICCB.fileError();
                }
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This bounds pass reads from mIs, so the stream is reopened below before the pixels
            // are decoded.
            BitmapFactory.decodeStream(mIs, null, options);
            int height = options.outHeight;
            int width = options.outWidth;

            coefficient = (height * width) / standardResolution;
            try {
                if (isImageUri) {
                    mIs = cr.openInputStream(uri);
                } else if (isFile) {
                    mIs = new FileInputStream(new File(uriPath));
                }
            } catch (Exception e) {
                return null;
            }

            // In this branch the sample size comes from coefficient alone, so coefficientFloat
            // does not change the result for a Uri.
            if (coefficient > 1) {
                options.inSampleSize = computeSampleSize((int) coefficient);
                options.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeStream(mIs, null, options);
            } else {
                // inSampleSize was never set on this Options, so this decode is at full size.
                options.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeStream(mIs, null, options);
            }
            // The angle is read from uriPath, the resolved file path, not from the Uri itself.
            mBitmap = RotateImageTools.rotateBitmap(mBitmap, RotateImageTools.readPictureDegree(uriPath));
            try {
                mIs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        ImageManagerInterface.mImageLoger.d("堆内存 第一阶段压缩", getAvailMemory());
        return mBitmap;
    }

    /**
     * Calls stage one repeatedly, doubling coefficientFloat each time so that the path branch
     * decodes with a smaller sample size. It then runs the quality loop with a 200 KB target and
     * saves to filePath. It returns the bitmap only when saving succeeds, and null when nothing
     * was decoded or the write fails.
     */
    public static Bitmap compressMTPImage(Context c, String path, Uri uri, ImageCompresserCallBack mICCB, String filePath) {
        ImageManagerInterface.mImageLoger.d("堆内存 压缩前", getAvailMemory());

        int coefficientFloat = 1;

        Bitmap mBitmap = null;

        // This stream is never reset, so its length is the total of every JPEG the loop writes,
        // not the size of the latest one.
        ByteArrayOutputStream baosTest = new ByteArrayOutputStream();

        while (true) {
            // The loop ends once that total reaches 1000 KB (1024000 bytes) or stage one returns
            // null; in the null case mBitmap is null and the method returns null even if an
            // earlier pass decoded.
            if (baosTest.toByteArray().length / 1024 < 1000) {
                mBitmap = compressMTPImage_StageOne(c, path, uri, mICCB, filePath, coefficientFloat);
                if (mBitmap == null) {
                    break;
                }
                // Encodes at quality 100 only to grow baosTest; the bytes are used for nothing
                // else.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baosTest);
            } else {
                break;
            }
            // For a path image with coefficient 16, the passes use arguments 16, 8, 4, 2, 1, 0,
            // giving sample sizes 4, 2, 2, 1, 1, 1, until the total stops the loop.
            coefficientFloat *= 2;
        }

        if (mBitmap != null) {
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            // A quality-100 encode measures the starting size before any lowering.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
            int options = 90;
            ImageManagerInterface.mImageLoger.d("compressImage size : ", (baos2.toByteArray().length / 1024) + "");
            // Each pass re-encodes at options and then lowers it by 10, so options ends 10 below
            // the last quality tried: a 350 KB first encode that fits at 90 leaves options at 80.
            while (baos2.toByteArray().length / 1024 > COMPRESS_SIZE_MTP) {
                ImageManagerInterface.mImageLoger.d("compressImage size : ", (baos2.toByteArray().length / 1024) + "");
                baos2.reset();
                mBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos2);
                options -= 10;
            }
            try {
                // Drops the measured bytes; close has no effect on a ByteArrayOutputStream.
                baos2.reset();
                baos2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // saveImage encodes once more at options, so the file is written at that lowered
            // quality; if the loop never ran, options is still 90.
            if (!saveImage(mBitmap, options, filePath)) {
                ImageManagerInterface.mImageLoger.d("堆内存 压缩后", getAvailMemory() + "");
                return null;
            }
            return mBitmap;
        }
        return null;
    }

    /**
     * Repeats stage one's decode, sampling and rotation without a coefficientFloat divisor, then
     * brings the JPEG under COMPRESS_SIZE and saves it. The bitmap is returned only when saveImage
     * succeeds.
     */
    public static Bitmap compressPBCImage(Context c, String path, Uri uri, ImageCompresserCallBack mICCB, String filePath) {
        ImageManagerInterface.mImageLoger.d("堆内存 压缩前", getAvailMemory());
        DisplayMetrics dm = new DisplayMetrics();

        AppBusiness.getAppBusiness_Quick().getRunningActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        int standardResolution = dm.heightPixels * dm.widthPixels;
        if (standardResolution > 2073600) {
            standardResolution = 2073600;
        } else if (standardResolution < 921600) {
            standardResolution = 921600;
        }
        float coefficient = 1;

        Bitmap mBitmap = null;
        if (path != null) {
            File mfFile = new File(path);
            if (!mfFile.exists()) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int height = options.outHeight;
            int width = options.outWidth;

            coefficient = (height * width) / standardResolution;

            if (coefficient > 1) {
                options.inSampleSize = computeSampleSize((int) coefficient);
                options.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeFile(path, options);
            } else {
                options.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeFile(path);
            }
            mBitmap = RotateImageTools.rotateBitmap(mBitmap, RotateImageTools.readPictureDegree(path));
        } else if (uri != null) {
            ImageManagerInterface.mImageLoger.d("get old image uri : ", uri.toString());
            String uriPath = "";

            /** 是否是 uri  ?  .android.content.extra.STREAM : file:///mnt/sdcard/Pictures/Screenshots/sss.png */
            boolean isImageUri = uri.toString().startsWith("content:");
            boolean isFile = uri.toString().startsWith("file:");
            ContentResolver cr = c.getContentResolver();
            InputStream mIs = null;
            if (isImageUri) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = cr.query(uri, proj, null, null, null);
                if (actualimagecursor == null || actualimagecursor.getCount() == 0
                        || actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                    return null;
                }
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                uriPath = actualimagecursor.getString(actual_image_column_index);
            } else if (isFile) {
                uriPath = uri.toString().split("file:///")[1];
            }
            boolean imageFileType = MediaFileTypeTool.isImageFileType(uriPath);
            if (imageFileType) {
                try {
                    if (isImageUri) {
                        mIs = cr.openInputStream(uri);
                    } else if (isFile) {
                        mIs = new FileInputStream(new File(uriPath));
                    }
                } catch (Exception e) {
                    return null;
                }
            } else {
                if (MediaFileTypeTool.isVideoFileType(uriPath)) {
                    mICCB.fileError();
                }
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // Reading the bounds consumes mIs, so the stream is reopened before the pixels are
            // decoded.
            BitmapFactory.decodeStream(mIs, null, options);
            int height = options.outHeight;
            int width = options.outWidth;

            coefficient = (height * width) / standardResolution;

            try {
                if (isImageUri) {
                    mIs = cr.openInputStream(uri);
                } else if (isFile) {
                    mIs = new FileInputStream(new File(uriPath));
                }
            } catch (Exception e) {
                return null;
            }

            if (coefficient > 1) {
                options.inSampleSize = computeSampleSize((int) coefficient);
                options.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeStream(mIs, null, options);
            } else {
                options.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeStream(mIs, null, options);
            }
            mBitmap = RotateImageTools.rotateBitmap(mBitmap, RotateImageTools.readPictureDegree(uriPath));
            try {
                mIs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        ImageManagerInterface.mImageLoger.d("堆内存 第一阶段压缩", getAvailMemory());
        if (mBitmap != null) {
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
            int options = 90;
            ImageManagerInterface.mImageLoger.d("compressImage size : ", (baos2.toByteArray().length / 1024) + "");
            // Uses the same stepping as compressMTPImage with a 400 KB target; options ends 10
            // below the last quality that was measured.
            while (baos2.toByteArray().length / 1024 > COMPRESS_SIZE) {
                ImageManagerInterface.mImageLoger.d("compressImage size : ", (baos2.toByteArray().length / 1024) + "");
                baos2.reset();
                mBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos2);
                options -= 10;
            }
            try {
                baos2.reset();
                baos2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The after-compression memory line is logged only when saving fails, because success
            // returns first.
            if (saveImage(mBitmap, options, filePath)) {
                return mBitmap;
            }
            ImageManagerInterface.mImageLoger.d("堆内存 压缩后", getAvailMemory() + "");

        }
        return null;
    }

    /**
     * Like compressPBCImage, but it does one quality-80 re-encode and re-decode before the quality
     * loop.
     */
    public static Bitmap compressImage(Context c, String path, Uri uri,
                                       ImageCompresserCallBack mICCB, String filePath) {
        ImageManagerInterface.mImageLoger.d("堆内存 压缩前", getAvailMemory());
        DisplayMetrics dm = new DisplayMetrics();
        AppBusiness.getAppBusiness_Quick().getRunningActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int standardResolution = dm.heightPixels * dm.widthPixels;
        if (standardResolution > 2073600) {
            standardResolution = 2073600;
        } else if (standardResolution < 921600) {
            standardResolution = 921600;
        }
        Bitmap mBitmap = null;
        if (path != null) {
            File mfFile = new File(path);
            if (!mfFile.exists()) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int height = options.outHeight;
            int width = options.outWidth;
            // Kept as an int here: 12000000 / 921600 gives 13, then initialSize 3 and sample size
            // 2.
            int coefficient = (height * width) / standardResolution;
            if (coefficient > 1) {
                options.inSampleSize = computeSampleSize(coefficient);
                options.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeFile(path, options);
            } else {
                options.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeFile(path);
            }
            mBitmap = RotateImageTools.rotateBitmap(mBitmap,
                    RotateImageTools.readPictureDegree(path));
        } else if (uri != null) {
            ImageManagerInterface.mImageLoger.d("get old image uri : ", uri.toString());
            ContentResolver cr = c.getContentResolver();
            String uriPath = "";
            boolean isImageUri = uri.toString().startsWith("content:");
            boolean isFile = uri.toString().startsWith("file:");
            if (isImageUri) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = cr.query(uri, proj, null, null, null);
                // Guards against a null or empty cursor, or one without the column, before the read.
                if (actualimagecursor == null || actualimagecursor.getCount() == 0
                        || actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                    return null;
                }
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                uriPath = actualimagecursor.getString(actual_image_column_index);
            } else if (isFile) {
                uriPath = uri.toString().split("file:///")[1];

            }
            boolean imageFileType = MediaFileTypeTool.isImageFileType(uriPath);
            InputStream mIs = null;
            if (imageFileType) {
                try {
                    if (isImageUri) {
                        mIs = cr.openInputStream(uri);
                    } else if (isFile) {
                        mIs = new FileInputStream(new File(uriPath));
                    }
                } catch (Exception e) {
                    return null;
                }
            } else {
                if (MediaFileTypeTool.isVideoFileType(uriPath)) {
                    mICCB.fileError();
                }
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(mIs, null, options);
            int height = options.outHeight;
            int width = options.outWidth;
            int coefficient = (height * width) / standardResolution;
            // Reset to null so that a failed reopen below returns null.
            mBitmap = null;
            try {
                if (isImageUri) {
                    mIs = cr.openInputStream(uri);
                } else if (isFile) {
                    mIs = new FileInputStream(new File(uriPath));
                }
            } catch (Exception e) {
                return mBitmap;
            }
            if (coefficient > 1) {
                options.inSampleSize = computeSampleSize(coefficient);
                options.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeStream(mIs, null, options);
            } else {
                options.inJustDecodeBounds = false;
                mBitmap = BitmapFactory.decodeStream(mIs, null, options);
            }
            mBitmap = RotateImageTools.rotateBitmap(mBitmap, RotateImageTools.readPictureDegree(uriPath));
            try {
                mIs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        ImageManagerInterface.mImageLoger.d("堆内存 第一阶段压缩", getAvailMemory());
        if (mBitmap != null) {
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
            int options = 80;
            ImageManagerInterface.mImageLoger.d("compressImage size : ", (baos2.toByteArray().length / 1024) + "");
            // Above the target, the bitmap is replaced by a decode of its own quality-80 JPEG, so
            // later passes start from that lossy copy and options restarts at 100.
            if (baos2.toByteArray().length / 1024 > COMPRESS_SIZE) {
                baos2.reset();
                mBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos2);
                ByteArrayInputStream isBm = new ByteArrayInputStream(baos2.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
                mBitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
                options = 100;
                try {
                    isBm.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // baos2 is not reset before this encode, so the size checked below also counts the
            // bytes already in it: the quality-80 JPEG from the branch above, or otherwise the
            // first quality-100 JPEG.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
            // If the branch above was skipped, options is still 80 and the first re-encode uses
            // 80; otherwise it starts at 100.
            while (baos2.toByteArray().length / 1024 > COMPRESS_SIZE) {
                ImageManagerInterface.mImageLoger.d("compressImage size : ", (baos2.toByteArray().length / 1024) + "");
                baos2.reset();
                mBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos2);
                options -= 10;
            }
            try {
                baos2.reset();
                baos2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (saveImage(mBitmap, options, filePath)) {
                return mBitmap;
            }
            ImageManagerInterface.mImageLoger.d("堆内存 压缩后", getAvailMemory() + "");

        }
        return null;
    }

    /**
     * 保存图片
     */
    private static boolean saveImage(Bitmap mBitmap, int options, String filePath) {
        // Returns true only when opening, encoding and closing all finish without an exception;
        // FileOutputStream creates the file or truncates an existing one.
        boolean isSave = false;
        File mfFile = new File(filePath);
        try {
            FileOutputStream out = new FileOutputStream(mfFile);
            // The quality here is the options value the caller ended with, which can be 10 below
            // the last quality it measured.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
            out.close();
            isSave = true;
        } catch (Exception e) {
            isSave = false;
        }
        return isSave;
    }

    /**
     * 获取内存信息
     */
    private static String getAvailMemory() {
        // All three Debug values are native-heap byte counts.
        long nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize();
        long nativeHeapFreeSize = Debug.getNativeHeapFreeSize();
        long nativeHeapSize = Debug.getNativeHeapSize();

        // Dividing by 1024 turns each byte count into KB, which is the unit the labels print.
        int megs = (int) (nativeHeapAllocatedSize / 1024L);
        int heaps = (int) (nativeHeapFreeSize / 1024L);
        int mheaps = (int) (nativeHeapSize / 1024L);

        String sMegs = String.format(" - Memory Used: %d KB", megs);
        String sHeaps = String.format(" - Freed Heaps: %d KB", heaps);
        String smHeaps = String.format(" - Heaps: %d KB", mheaps);

        // Concatenated into one string for the debug logs around each compression stage.
        return sMegs + sHeaps + smHeaps;
    }

    /**
     * 压缩小图
     */
    public static Bitmap compressSmallImage(Bitmap image) {
        ImageManagerInterface.mImageLoger.d("堆内存 小图压缩前", getAvailMemory() + "");
        // The bitmap is measured by the size of a quality-100 JPEG encode of it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int size = baos.size();
        BitmapFactory.Options op = new BitmapFactory.Options();
        // A 30000-byte encode is above 20480 but not above 40960, so sample size 2 halves each
        // side, turning 800x600 into 400x300.
        if (size > BITMAP_RESIZE_HIGH) {
            op.inSampleSize = 4;
        } else if (size > BITMAP_RESIZE_LOW) {
            op.inSampleSize = 2;
        } else {
            // Below both limits the same Bitmap object is returned, not a copy.
            return image;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is decoded from the JPEG bytes, so it is a new bitmap that carries JPEG loss
        // as well as the scaling.
        Bitmap map = BitmapFactory.decodeStream(isBm, null, op);
        try {
            baos.close();
            isBm.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ImageManagerInterface.mImageLoger.d("堆内存 小图压缩后", getAvailMemory() + "");
        return map;


    }

    /**
     * 获取缩放大小，大于1有效
     *
     * @param wholeSize  图片面积与标准分辨率的比值
     * @return 2的幂次缩放值
     */
    public static int computeSampleSize(int wholeSize) {
        // inSampleSize divides each side, so the area shrinks by its square.
        int initialSize = (int) Math.sqrt(wholeSize);
        // wholeSize below 4 gives initialSize 1 and skips the loop, so 0 to 3 all return 1.
        int roundedSize = 1;
        while (roundedSize < initialSize) {
            // Stops early when initialSize is within half of roundedSize above it, so 5 rounds down
            // to 4.
            if(initialSize - roundedSize > roundedSize >> 1){
                // Doubling keeps the result a power of two: initialSize 7 is 3 above 4, which is
                // more than 2, so 8 is returned.
                roundedSize <<= 1;
            } else {
                break;
            }

        }
        return roundedSize;
    }

}
