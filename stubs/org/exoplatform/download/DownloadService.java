// Stand-in for the eXo portal's DownloadService, which the registries here don't serve: keeps
// each resource under a new id and answers a link naming that id, by which the start
// (portal.Console) finds the resource again.
package org.exoplatform.download;

import java.util.HashMap;
import java.util.Map;

public class DownloadService {

	private static final String LINK_PREFIX = "/portal/download?resourceId=";

	private Map<String, DownloadResource> resources = new HashMap<String, DownloadResource>();
	private int lastId = 0;

	public String addDownloadResource(DownloadResource resource) {
		String id = String.valueOf(++lastId);
		resources.put(id, resource);
		return id;
	}

	public String getDownloadLink(String id) {
		return LINK_PREFIX + id;
	}

	public DownloadResource getDownloadResourceByLink(String link) {
		return resources.get(link.substring(link.indexOf('=') + 1));
	}
}
