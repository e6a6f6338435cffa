// Stand-in for the eXo portal's InputStreamDownloadResource, which the registries here don't
// serve: holds the stream that it is made with and hands it on when the download link is used.
package org.exoplatform.download;

import java.io.InputStream;

public class InputStreamDownloadResource extends DownloadResource {

	private InputStream stream;

	public InputStreamDownloadResource(InputStream stream, String mimeType) {
		super(mimeType);
		this.stream = stream;
	}

	public InputStream getInputStream() {
		return stream;
	}
}
