// Stand-in for the eXo portal's ExoContainerContext, which the registries here don't serve:
// answers the portal container that the start (portal.Console) sets up.
package org.exoplatform.container;

public class ExoContainerContext {

	private static ExoContainer currentContainer;

	public static ExoContainer getCurrentContainer() {
		return currentContainer;
	}

	public static void setCurrentContainer(ExoContainer container) {
		currentContainer = container;
	}

	public static ExoContainer getContainerByName(String name) {
		if (name.equals("portal")) {
			return currentContainer;
		}
		return null;
	}
}
