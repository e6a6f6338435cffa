// Stand-in for the eXo portal's ConversationState, which the registries here don't serve: the
// state of the one conversation this program holds.
package org.exoplatform.services.security;

public class ConversationState {

	private static ConversationState current = new ConversationState();

	/**
	 * Never null here; eXo's gives the calling thread's state, null when none is set.
	 */
	public static ConversationState getCurrent() {
		return current;
	}
}
