// Stand-in for JBoss Seam 2's Identity, which the registries here don't serve: the signed-in
// user's name, set by the start, and the roles given to it.
package org.jboss.seam.security;

import java.util.LinkedHashSet;
import java.util.Set;

public class Identity {

	private String username;
	private Set<String> roles = new LinkedHashSet<String>();

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean addRole(String role) {
		return roles.add(role);
	}

	public Set<String> getRoles() {
		return roles;
	}
}
