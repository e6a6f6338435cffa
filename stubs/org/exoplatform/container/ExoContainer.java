// Stand-in for the eXo portal's ExoContainer, which the registries here don't serve: holds the
// portal's components, each found by its type.
package org.exoplatform.container;

import java.util.ArrayList;
import java.util.List;

public class ExoContainer {

	private List<Object> components = new ArrayList<Object>();

	public ExoContainer() {
	}

	public void registerComponentInstance(Object component) {
		components.add(component);
	}

	public Object getComponentInstanceOfType(Class<?> type) {
		for (Object component : components) {
			if (type.isInstance(component)) {
				return component;
			}
		}
		return null;
	}
}
