// Stand-in for the eXo portal's ManageableRepository, which the registries here don't serve: a
// Jackrabbit repository kept in the given home folder, made there with Jackrabbit's default
// configuration when the folder is new. shutdown() closes it.
package org.exoplatform.services.jcr.core;

import java.io.File;

import org.apache.jackrabbit.core.RepositoryImpl;
import org.apache.jackrabbit.core.config.RepositoryConfig;

/**
 * A Jackrabbit class here; eXo's ManageableRepository is an interface whose getConfiguration()
 * gives a RepositoryEntry.
 */
public class ManageableRepository extends RepositoryImpl {

	public ManageableRepository(File home) throws Exception {
		super(RepositoryConfig.install(home));
	}

	public RepositoryConfig getConfiguration() {
		return getConfig();
	}
}
