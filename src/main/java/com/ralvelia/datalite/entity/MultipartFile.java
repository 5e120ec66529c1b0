package com.ralvelia.datalite.entity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * A file part of a multipart form: VolleyMultipartRequest sends fileName and mimeType in the part
 * headers and fileData as its body. The file is read at once.
 */
public class MultipartFile {
	public String fileName;
	public String mimeType;
	public byte[] fileData;

	public MultipartFile(File file, String mime) {
		fileName = file.getName();
		mimeType = mime;
		fileData = readFile(file);
	}

	/**
	 * The mime type is guessed from the file name.
	 */
	public MultipartFile(File file) {
		this(file, guessMimeType(file));
	}

	private static String guessMimeType(File file) {
		String mime = URLConnection.guessContentTypeFromName(file.getName());
		return mime == null ? "application/octet-stream" : mime;
	}

	private static byte[] readFile(File file) {
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("cannot read " + file, e);
		}
		return data;
	}
}
