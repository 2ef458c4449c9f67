package com.dorrevex.social;

import java.io.InputStream;

/**
 * This class is for uploading files with Arrownock SDK.
 *
 */
public class AnSocialFile {
	/**
	 * Only one constructor field is set, so either data or inputStream starts as null. The setters
	 * can fill both, and then an upload sends the bytes.
	 */
	private String fileName;
	private InputStream inputStream;
	private byte[] data;

	/**
	 * Construct the file from stream.
	 *
	 * @param fileName
	 * @param inputStream
	 */
	public AnSocialFile(String fileName, InputStream inputStream) {
		this.fileName = fileName;
		this.inputStream = inputStream;
	}

	/**
	 * Construct the file from byte array.
	 *
	 * @param fileName
	 * @param data
	 */
	public AnSocialFile(String fileName, byte[] data) {
		this.fileName = fileName;
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public String getFileName() {
		return fileName;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

}
