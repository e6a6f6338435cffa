/*
 * Opens a JCR session on the default workspace of the default repository found in the eXo
 * container named "portal". Any exception along the way is printed and the method returns null.
 */
package com.galrinex.jcr.connection;

import javax.jcr.Session;

import org.exoplatform.container.ExoContainer;
import org.exoplatform.container.ExoContainerContext;
import org.exoplatform.services.jcr.RepositoryService;
import org.exoplatform.services.jcr.core.ManageableRepository;
import org.exoplatform.services.jcr.ext.common.SessionProvider;
import org.exoplatform.services.security.ConversationState;

public class RepositoryConnector {
public RepositoryConnector(){
	
}
	public Session getSession() {
		Session jcrSession = null;
		
		try{
			ExoContainer container = ExoContainerContext.getContainerByName("portal");
			RepositoryService repositoryService = (RepositoryService) container
					.getComponentInstanceOfType(RepositoryService.class);
			ManageableRepository repository = repositoryService
					.getDefaultRepository();
			// The SessionProvider is built from ConversationState.getCurrent(), so the session
			// belongs to the user of the current conversation.
			jcrSession = new SessionProvider(ConversationState.getCurrent())
					.getSession(
							repository.getConfiguration()
									.getDefaultWorkspaceName(), repository);
			
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// Null when any step above failed, so callers must check it before use.
		return jcrSession;
	}

}
