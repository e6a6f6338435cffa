// Stand-in for the eXo portal's InputStreamDownloadResource, which the registries here don't
// serve. It takes the stream's bytes when it is made, since its caller closes the stream right
// after.
package org.exoplatform.download;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamDownloadResource extends DownloadResource {

	private byte[] data;

	public InputStreamDownloadResource(InputStream stream, String mimeType) throws IOException {
		super(mimeType);
		data = stream.readAllBytes();
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(data);
	}
}
