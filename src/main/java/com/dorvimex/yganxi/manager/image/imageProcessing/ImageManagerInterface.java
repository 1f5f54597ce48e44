/*
 * Holds two string constants and the logger that the image-processing classes write to; the
 * default logger discards every message until setImageLoger replaces it.
 */
package com.dorvimex.yganxi.manager.image.imageProcessing;

/**
 * 接口管理器
 *
 *
 */
public class ImageManagerInterface {

    public final static String BIG_IMAGE="FULL";
    public final static String IMAGEFORMAT = ".jpg";
    protected static ImageLoger mImageLoger = new ImageLoger(){

        @Override
        public void i(String name, String value) {
        }

        @Override
        public void e(String name, String value) {
        }

        @Override
        public void d(String name, String value) {
        }};



    public interface ImageLoger{
        public void i(String name, String value);

        public void e(String name, String value);

        public void d(String name, String value);
    }

    /**设置日志打印器
     */
    public static void setImageLoger(ImageLoger mImageLogerIn) {
        // Every later log call, such as those in ImageCompresser, goes to the new logger.
        ImageManagerInterface.mImageLoger =mImageLogerIn;
    }



}
