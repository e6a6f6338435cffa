// Stand-in for the eXo portal's DownloadResource, which the registries here don't serve: a
// resource offered for download, with the name and MIME type it is sent under.
package org.exoplatform.download;

import java.io.IOException;
import java.io.InputStream;

public abstract class DownloadResource {

	private String downloadName;
	private String mimeType;

	public DownloadResource(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getDownloadName() {
		return downloadName;
	}

	public void setDownloadName(String downloadName) {
		this.downloadName = downloadName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public abstract InputStream getInputStream() throws IOException;
}
