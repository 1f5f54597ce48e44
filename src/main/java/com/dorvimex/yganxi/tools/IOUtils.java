/*
 * Writes input streams and bitmaps into cache files whose names come from Md5FileNameGenerator,
 * reads a file or a stream into a string, and closes streams quietly. The save methods are static
 * synchronized, so only one of them runs at a time across the class. Each save resolves its
 * directory through StorageUtils by FILE_TYPE and deletes the partly written file when an error
 * occurs. close is the shared cleanup step and flushes buffered output before closing.
 */
package com.dorvimex.yganxi.tools;

import android.graphics.Bitmap;

import com.dorvimex.yganxi.tools.cache.StorageUtils;
import com.dorvimex.yganxi.tools.cache.StorageUtils.FILE_TYPE;
import com.dorvimex.yganxi.tools.log.YGanxiLogger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Streams' utils
 */
public class IOUtils {

    /**
     * 8 KB, used both as the output buffer size and as the size of each read.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    public static synchronized boolean saveIOStreamToFile(InputStream is, FILE_TYPE type, String fileName) throws IOException {
        OutputStream os = null;
        File file = null;
        try {
            // manually generate a valid file name
            String s = Md5FileNameGenerator.generate(fileName);
            file = new File(StorageUtils.getCacheDirectory(type), s);

            // An existing file is kept here and then truncated when FileOutputStream opens it, so
            // a save replaces older content.
            if (!file.exists()) {
                file.createNewFile();
            }

            os = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);
            byte[] buffer = new byte[BUFFER_SIZE];
            int numRead;

            // Only numRead bytes are written per pass because the last read usually fills part of
            // the buffer; a 20000-byte stream gives reads of 8192, 8192 and 3616.
            while ((numRead = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
                os.write(buffer, 0, numRead);
            }

        } catch (IOException e) {
            // On failure both streams are closed, the partial file is removed, and the same
            // exception is rethrown to the caller.
            YGanxiLogger.printStackTrace("An error occurred when call the method {IOUtils->saveImageStreamToFile()}", e);
            close(os);
            close(is);
            if (file.exists()) {
                file.delete();
            }
            throw e;
        }

        // close the streams
        close(is);
        close(os);

        return true;
    }

    public static synchronized boolean saveBitmapToFile(Bitmap bmp, FILE_TYPE type, String fileName) throws IOException {
        // A null bitmap returns false without touching the disk.
        if (bmp == null) return false;
        OutputStream os = null;
        File file = null;
        try {
            // manually generate file name
            String s = Md5FileNameGenerator.generate(fileName);
            file = new File(StorageUtils.getCacheDirectory(type), s);

            if (!file.exists()) {
                file.createNewFile();
            }

            os = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);
            // PNG is lossless, so Android ignores the quality value 100 for this format.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);

        } catch (IOException e) {
            // Only the output stream is closed here; the bitmap stays with the caller.
            YGanxiLogger.printStackTrace("An error occurred when call the method {IOUtils->saveBitmapToFile()}", e);
            close(os);
            if (file.exists()) {
                file.delete();
            }
            throw e;
        }

        // close the streams
        close(os);

        return true;
    }

    /**
     * Writes into the VOICE cache directory; unlike the other save methods it catches every
     * Exception, cleans up and returns false instead of throwing.
     */
    @Deprecated
    public static synchronized boolean saveVoiceStreamToFile(InputStream is, String fileName, byte[] lastCache) {
        OutputStream os = null;
        File file = null;
        try {
            // manually generate file name
            String s = Md5FileNameGenerator.generate(fileName);
            file = new File(StorageUtils.getCacheDirectory(FILE_TYPE.VOICE), s);

            if (!file.exists()) {
                file.createNewFile();
            }

            os = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);

            byte[] buffer = new byte[BUFFER_SIZE];
            int numRead;

            while ((numRead = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
                os.write(buffer, 0, numRead);
            }

        } catch (Exception e) {
            YGanxiLogger.printStackTrace("An error occurred when call the method {IOUtils->saveMediaStreamToFile()}", e);
            close(os);
            close(is);
            if (file.exists()) {
                file.delete();
            }
            return false;
        }

        // close the streams
        close(is);
        close(os);

        return true;
    }

    /**
     * Reads with the platform default charset and appends "\n" after each line, so the result ends
     * with a newline even if the file did not; on error it returns what was read so far, possibly
     * an empty string.
     */
    public static String readFileToString(String fullPath) {
        StringBuffer sbuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(
                    fullPath));
            String line = null;

            while ((line = bufferedReader.readLine()) != null) {
                sbuffer.append(line + "\n");
            }
        } catch (Exception e) {
            YGanxiLogger.printStackTrace("An error occurred when call the method {IOUtils->readFileToString()}", e);
        } finally {
            close(bufferedReader);
        }
        return sbuffer.toString();
    }

    /**
     * Null is ignored; a BufferedOutputStream is flushed before closing, and any exception is
     * logged instead of thrown, so cleanup never replaces an error the caller is already handling.
     */
    public static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                if (BufferedOutputStream.class.isInstance(closeable)) {
                    ((BufferedOutputStream) closeable).flush();
                }
                closeable.close();
            }
        } catch (Exception e) {
            YGanxiLogger.printStackTrace("An error occurred when call the method {IOUtils->close()}", e);
        }

    }

    /**
     * @param in
     * @Description: Get string from InputStream
     */
    public static String getFromInputStream(InputStream in) {
        // Neither the reader nor in is closed, so the caller keeps ownership of the stream.
        InputStreamReader inputReader = null;
        String line = "";
        String text = "";
        try {
            inputReader = new InputStreamReader(in);
            BufferedReader bufReader = new BufferedReader(inputReader);

            // Lines are joined without separators, so "a\nb" becomes "ab"; any exception yields
            // null.
            while ((line = bufReader.readLine()) != null) {
                text += line;
            }
            return text;

        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            } catch (Exception e1) {
                e1.printStackTrace();

            }
        }
        return null;
    }

}
