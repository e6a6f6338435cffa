// Stand-in for the eXo portal's SessionProvider, which the registries here don't serve. The
// portal's sign-in is not rebuilt, so every session logs in with the Jackrabbit repository's own
// admin credentials.
package org.exoplatform.services.jcr.ext.common;

import javax.jcr.Session;
import javax.jcr.SimpleCredentials;

import org.exoplatform.services.jcr.core.ManageableRepository;
import org.exoplatform.services.security.ConversationState;

public class SessionProvider {

	public SessionProvider(ConversationState conversationState) {
	}

	/**
	 * Logs in anew on every call here; eXo's SessionProvider keeps one session per workspace and
	 * gives it again.
	 */
	public Session getSession(String workspaceName, ManageableRepository repository)
			throws Exception {
		return repository.login(new SimpleCredentials("admin", "admin".toCharArray()),
				workspaceName);
	}
}
