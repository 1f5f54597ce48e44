/*
 * Copies an input stream, such as a raw resource, into a named file under a directory, creating
 * the directory and its parents first when it is not already a directory.
 */
package com.dorvimex.yganxi.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 复制文件
 * 
 * 
 */
public class CopyFile {
	/**
	 * Copy buffer size in bytes: 1024 * 100 = 102400.
	 */
	public static  final int MaxLength=1024*100;
	/**
	 * 从raw文件夹里复制到手机指定目录
	 *
	 * @param dirPath
	 *            目标文件夹路径
	 * @param fileName
	 *            文件名称
	 * @param is
	 *            raw目录文件输入流
	 */
	public static void copyFileFromResToPhone(String dirPath, String fileName, InputStream is) {
		File dirF=new File(dirPath);
		if(!dirF.isDirectory()){
			dirF.mkdirs();
		}
		// FileOutputStream truncates an existing file of that name, so the copy replaces it.
		File f=new File(dirF,fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			int length =MaxLength;
			byte[] temp = new byte[length];
			// read returns how many bytes it filled, so only that many are written; -1 ends the
			// loop.
			while ((length = is.read(temp)) != -1) {
				fos.write(temp, 0, length);
			}
		} catch (IOException e) {
			// Errors are only printed and the caller gets no signal; the input stream is never
			// closed here, so the caller still owns it.
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}

		}
	}
}
