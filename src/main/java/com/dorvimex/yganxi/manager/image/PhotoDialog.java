/*
 * Static helpers for getting a profile photo, plus a few bitmap and URL utilities. showPopupWindow
 * opens a bottom sheet that leads to the camera or the gallery. Those start system activities
 * whose results return to the activity's onActivityResult under the REQUEST_TYPE_* codes; this
 * class only starts activities and does not handle results. Camera output and crop output go to
 * two fixed files at the external storage root. Crop intents always write a 300x300 JPEG into the
 * crop file. uploadHead turns an image file into Base64 JPEG strings, and deleteTempFile removes
 * both fixed files.
 */
package com.dorvimex.yganxi.manager.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obmenia.app.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PhotoDialog {

    /**
     * Request codes passed to startActivityForResult, which the activity gets back in
     * onActivityResult.
     */
    public static final int REQUEST_TYPE_CAMERA = 0;
    public static final int REQUEST_TYPE_GALLERY = 1;
    public static final int REQUEST_TYPE_CROP = 2;
    public static final int REQUEST_TYPE_AVATAR = 3;
    public static final int REQUEST_TYPE_MEDIA = 4;

    public static final int PICK_CONTACT = 3026;

    /**
     * Both names resolve against the external storage root, so each new capture or crop overwrites
     * the previous file.
     */
    private static final String FILE_NAME = "image.jpg";
    private static final String FILE_NAME_CROP = "image_crop.jpg";
    public static final int PHOTO_ZOOM = 3028;
    /**
     * getBigImageUrl inserts this suffix before the file extension; a URL that already contains it
     * is not changed.
     */
    private static final String BIG_IMAGE_SUFFIX = "_bigImage";
    public static final int CROP_WIDTH = 300; // 裁剪的宽高
    public static final int CROP_WIDTH_SMALL = 120; // 裁剪的宽高

    /**
     * 拍照
     */
    public static void takePicture(Activity activity) {

        // The camera's output file is on external storage, so nothing is launched unless that
        // storage is mounted.
        if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(activity, "Please insert the memory card.", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full-size image to getTempFile() instead of
        // returning only a thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempImageUri());
        activity.startActivityForResult(intent, REQUEST_TYPE_CAMERA);
    }

    /**
     * 从相册选择照片
     */
    public static void pickPhotoFromGallery(Activity activity) {
        try {
            Intent intent = getPhotoPickIntent();
            // From KitKat on, the result comes back under REQUEST_TYPE_MEDIA and still needs
            // cropping through doCropMedia; before KitKat the picker crops by itself and returns
            // under REQUEST_TYPE_GALLERY.
            if (hasKitKat()) {
                activity.startActivityForResult(intent, REQUEST_TYPE_MEDIA);
            } else {
                activity.startActivityForResult(intent, REQUEST_TYPE_GALLERY);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Can't open gallery", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 裁剪照片
     */
    public static void doCropPhoto(Activity activity) {
        try {
            // 启动gallery去剪辑这个照片
            File f = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
            final Intent intent = getCropImageIntent(Uri.fromFile(f));
            activity.startActivityForResult(intent, REQUEST_TYPE_CROP);
        } catch (Exception e) {
            Toast.makeText(activity, "Can't crop image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 裁剪相册图片
     */
    public static void doCropMedia(Activity activity, Intent data) {
        try {
            // data is the result intent of the REQUEST_TYPE_MEDIA pick. Its content URI is
            // resolved to a file path through the MediaStore DATA column, and the crop intent is
            // then given a file URI.
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};

            CursorLoader loader = new CursorLoader(activity,
                    uri, proj, null, null, null);

            // loadInBackground runs the query synchronously on the calling thread.
            Cursor cursor = loader.loadInBackground();
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String value = cursor.getString(column_index);
                    // Only the first row's path is read before the cursor is closed.
                    cursor.close();
                    File cache = new File(value);
                    // The crop starts only if the path names an existing file; otherwise the
                    // method returns silently, without a toast.
                    if (cache != null && cache.exists()) {
                        final Intent intent = getCropImageIntent(Uri.fromFile(cache));
                        activity.startActivityForResult(intent, REQUEST_TYPE_CROP);
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Can't crop image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从相册选择照片的Intent
     */
    public static Intent getPhotoPickIntent() {
        Intent intent;
        // The property is read on every call, even though only the pre-KitKat branch uses it.
        String miUITag = getSystemProperty(MIUI_PROPERTY_TAG);
        if (hasKitKat()) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            // miUITag null or "" leads to ACTION_GET_CONTENT; "V5" or "v5" (case-insensitive)
            // leads to ACTION_PICK on the media store instead.
            if (TextUtils.isEmpty(miUITag) || !miUITag.equalsIgnoreCase("V5")) {
                intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            // Before KitKat, the picker is asked to crop to a 1:1, 300x300 image written to the
            // crop file, so no separate crop step is needed for REQUEST_TYPE_GALLERY results.
            intent.setType("image/*");
            intent.putExtra("crop", "true"); // 设置可裁剪
            intent.putExtra("aspectX", 1);// aspectX aspectY是宽高的比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", CROP_WIDTH);// outputX outputY是裁剪图片宽高
            intent.putExtra("outputY", CROP_WIDTH);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropImageUri());
        }
        // Set in both branches, so the image arrives through a URI or the crop file instead of as
        // a bitmap in the result extras.
        intent.putExtra("return-data", false);
        return intent;
    }

    /**
     * 剪辑照片的intent，裁剪后的图片会存在getCropImageUri()。
     */
    public static Intent getCropImageIntent(Uri photoUri) {
        // If no installed app handles this action, startActivityForResult throws
        // ActivityNotFoundException; both callers catch it and show a toast.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");// 设置可裁剪
        intent.putExtra("aspectX", 1);// aspectX aspectY是宽高的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_WIDTH);// outputX outputY是裁剪图片宽高
        intent.putExtra("outputY", CROP_WIDTH);
        intent.putExtra("return-data", false);
        // Passes the enum name "JPEG" as the requested output format.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropImageUri());
        return intent;
    }

    /**
     * 照相产生的原始文件路径
     */
    public static Uri getTempImageUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * 裁剪生成的文件路径
     */
    public static Uri getCropImageUri() {
        return Uri.fromFile(getCropTempFile());
    }

    /**
     * 照相产生的原始文件
     */
    public static File getTempFile() {
        // Builds the path on every call without creating the file and without checking whether
        // storage is mounted.
        return new File(Environment.getExternalStorageDirectory(), FILE_NAME);
    }

    /**
     * 裁剪生成的文件
     */
    public static File getCropTempFile() {
        return new File(Environment.getExternalStorageDirectory(), FILE_NAME_CROP);
    }

    /**
     * 删除临时文件
     */
    public static void deleteTempFile() {
        // When external storage is not mounted, nothing is deleted.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            File tmp = getTempFile();
            if (tmp != null && tmp.exists()) {
                tmp.delete();
            }
            tmp = getCropTempFile();
            if (tmp != null && tmp.exists()) {
                tmp.delete();
            }
        }
    }

    /**
     * 根据小图地址，得到大图地址
     */
    public static String getBigImageUrl(String smallImageUrl) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(smallImageUrl) && !smallImageUrl.contains(BIG_IMAGE_SUFFIX)) {
            int index = smallImageUrl.lastIndexOf(".");
            if (index > 0) {
                sb.append(smallImageUrl.substring(0, index)).append(BIG_IMAGE_SUFFIX).append(smallImageUrl.substring(index, smallImageUrl.length()));
            }
        }
        return sb.toString();
    }

    /**
     * 上传头像
     */
    public static HashMap<String, String> uploadHead(String imagePath) {
        // Stays null when no file exists at imagePath, so callers must check for null.
        HashMap<String, String> result = null;
        File file = new File(imagePath);
        if (file != null && file.exists()) {
            // Returns null when the file is missing or can't be decoded. Both images are JPEG at quality 100 and
            // Base64-encoded; the small one is 120x120 and ignores the aspect ratio.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null) {
                return null;
            }
            // Passing false as the filter flag gives nearest-neighbour scaling, which is faster
            // but rougher than filtered scaling.
            Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap, CROP_WIDTH_SMALL, CROP_WIDTH_SMALL, false);
            String bigFileString = bitmapToString(bitmap);
            String smallFileString = bitmapToString(smallBitmap);
            result = new HashMap<String, String>();
            result.put("bigImageType", "1");
            result.put("bigHeadImage", bigFileString);
            result.put("smallImageType", "1");
            result.put("smallHeadImage", smallFileString);
            // Both bitmaps are recycled only after they have been encoded; the returned strings do
            // not depend on them.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (smallBitmap != null) {
                smallBitmap.recycle();
            }
        }
        return result;
    }

    /**
     * 展示popupWindow
     */
    public static void showPopupWindow(final Activity activity) {
        //导入布局
        View pop = activity.getLayoutInflater().inflate(R.layout.dialog_photo, null);

        // The height is 192 dp converted to pixels, e.g. 576 px at density 3.0. focusable true
        // lets the popup take key events such as Back.
        final CustomPopupWindow window = new CustomPopupWindow(activity, pop, ViewGroup.LayoutParams.MATCH_PARENT, (int) (192 * activity.getResources().getDisplayMetrics().density), true);
        window.setBackgroundDrawable(null);
        window.setOutsideTouchable(true);

        pop.findViewById(R.id.camera_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice dismisses first, so the dim fade-out starts before the next activity
                // opens.
                window.dismiss();
                takePicture(activity);
            }
        });
        pop.findViewById(R.id.album_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                pickPhotoFromGallery(activity);
            }
        });
        pop.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        //动画渐显样式
        window.setAnimationStyle(R.style.photoPopupWindowAnim);

        //展示
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * 获取圆的Bitmap
     */
    public static Bitmap createCircleImage(Bitmap source, int diameter) {
        // A null source gives null, and no bitmap is created.
        if (source == null) {
            return null;
        }
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The source is drawn at (0,0) without scaling, so only its top-left diameter×diameter
        // area shows. For diameter 100, the circle has center (50,50) and radius 50; integer
        // division means an odd diameter like 101 also gives 50.
        Bitmap target = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);
        // SRC_IN keeps source pixels only where the circle was already painted, which makes
        // everything outside it transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        // The source is recycled, so callers must not use it after this call.
        if (source != null && !source.isRecycled()) {
            source.recycle();
        }
        return target;
    }

    /**
     * 获取根据宽高缩放过图片
     */
    public static Bitmap getDesireBitmapFromAssets(Activity context, String fileName, int desireWidth, int desireHeight) {
        // Returns null if the asset cannot be opened or decoded.
        AssetManager am = context.getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        Bitmap sourceBitmap = null;
        try {
            is = am.open(fileName);
            sourceBitmap = BitmapFactory.decodeStream(is);
            // An asset that does not decode gives no bitmap.
            if (sourceBitmap == null) {
                return null;
            }
            // The bitmap is scaled to exactly the requested size, ignoring its aspect ratio, with
            // nearest-neighbour sampling.
            bitmap = Bitmap.createScaledBitmap(sourceBitmap, desireWidth, desireHeight, false);
        } catch (IOException e) {
            // A missing asset lands here and leaves bitmap null, so null is returned.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The decoded source is always recycled in this finally block, even on the early null
            // return.
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
        }
        return bitmap;
    }

    public static final String MIUI_PROPERTY_TAG = "ro.miui.ui.version.name";

    /**
     * 判断手机是否kitkat版本
     */
    @SuppressWarnings("deprecation")
    public static boolean hasKitKat() {
        // KITKAT is API level 19.
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取系统信息
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and returns only the first line of its output. That
            // is null if the output is empty, and null is also returned on IOException.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    /**
     * Encodes the bitmap as Base64 JPEG text.
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG. Base64.DEFAULT wraps the text with line breaks, so
        // the string contains newlines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
