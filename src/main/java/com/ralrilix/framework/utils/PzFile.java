/*
 * Stream copy helpers; the File overload opens both files and hands them to the stream copy.
 */
package com.ralrilix.framework.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PzFile {

	public static void copyFile(File src, File dst) throws IOException {
		copyFile(new FileInputStream(src), new FileOutputStream(dst));
	}

	/**
	 * Copies the stream byte for byte, then closes both streams.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int length;
			// Copies in 8 KB blocks until read returns -1; the finally block closes both streams
			// even if a read or write fails.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}
}
