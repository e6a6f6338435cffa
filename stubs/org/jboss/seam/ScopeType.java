// Stand-in for JBoss Seam 2's ScopeType, which the registries here don't serve.
package org.jboss.seam;

public enum ScopeType {
	/**
	 * Only SESSION here; Seam's ScopeType also has EVENT, PAGE, CONVERSATION, APPLICATION and
	 * more.
	 */
	SESSION
}
