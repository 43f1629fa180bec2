// Stand-in for the PhotoSelector module's model.PhotoModel (the app's vendored copy): one picked or shown image.
package com.photoselector.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** A local file path or an http URL. */
	private String originalPath;
	private long sendid;
	private long itemid;
	private String content;

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public long getSendid() {
		return sendid;
	}

	public void setSendid(long sendid) {
		this.sendid = sendid;
	}

	public long getItemid() {
		return itemid;
	}

	public void setItemid(long itemid) {
		this.itemid = itemid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
