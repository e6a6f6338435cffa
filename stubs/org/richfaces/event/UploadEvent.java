// Stand-in for RichFaces 3's UploadEvent, which the registries here don't serve: the event that
// a rich:fileUpload sends to its listener, carrying one uploaded file.
package org.richfaces.event;

import org.richfaces.model.UploadItem;

/**
 * Not a FacesEvent here and carries one item; RichFaces' UploadEvent also gives getUploadItems().
 */
public class UploadEvent {

	private UploadItem uploadItem;

	public UploadEvent(UploadItem uploadItem) {
		this.uploadItem = uploadItem;
	}

	public UploadItem getUploadItem() {
		return uploadItem;
	}
}
