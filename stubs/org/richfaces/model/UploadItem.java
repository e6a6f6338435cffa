// Stand-in for RichFaces 3's UploadItem, which the registries here don't serve: one uploaded
// file, its name and its bytes.
package org.richfaces.model;

public class UploadItem {

	private String fileName;
	private byte[] data;

	/**
	 * RichFaces' UploadItem also has size and content type, and its getData() gives null for an
	 * upload kept in a temporary file.
	 */
	public UploadItem(String fileName, byte[] data) {
		this.fileName = fileName;
		this.data = data;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getData() {
		return data;
	}
}
