// Stand-in for RichFaces 3's TreeNodeImpl, which the registries here don't serve: a tree node
// holding its data and its children, by key, in the order they were added.
package org.richfaces.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class TreeNodeImpl<T> implements Serializable {

	private T data;
	private Map<Object, TreeNodeImpl<T>> children = new LinkedHashMap<Object, TreeNodeImpl<T>>();

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void addChild(Object key, TreeNodeImpl<T> child) {
		children.put(key, child);
	}

	/**
	 * Gives the children here; RichFaces' getChildren() gives an iterator of key-to-child map
	 * entries.
	 */
	public Collection<TreeNodeImpl<T>> getChildren() {
		return children.values();
	}
}
