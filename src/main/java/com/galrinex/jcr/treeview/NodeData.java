package com.galrinex.jcr.treeview;

import java.io.Serializable;

/**
 * The data of one node of the tree shown on the page: the root, a client, a category or a file
 */
public class NodeData implements Serializable {

	private String name;
	// "client", "category" or "file"
	private String type;
	private String client;
	private String category;
	/**
	 * Relative to the client content node, starting with the client's dashless name, as in
	 * 1/Contratos/contrato.pdf.
	 */
	private String path;
	/**
	 * For a file, the portal link that serves its bytes under its name and MIME type.
	 */
	private String downloadLink;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}
}
