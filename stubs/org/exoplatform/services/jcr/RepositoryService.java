// Stand-in for the eXo portal's RepositoryService, which the registries here don't serve: holds
// the one repository, a Jackrabbit repository whose home folder the system property
// repository.home names ("repository" in the working directory by default).
package org.exoplatform.services.jcr;

import java.io.File;

import org.exoplatform.services.jcr.core.ManageableRepository;

public class RepositoryService {

	private ManageableRepository defaultRepository;

	public RepositoryService() throws Exception {
		defaultRepository = new ManageableRepository(new File(System.getProperty(
				"repository.home", "repository")));
	}

	public ManageableRepository getDefaultRepository() {
		return defaultRepository;
	}
}
