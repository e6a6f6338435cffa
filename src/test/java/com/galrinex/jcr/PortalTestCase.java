/*
 * Gives each test a new repository folder in a temporary directory and a new console started on
 * it, shutting the repository down after the test. The folder must be named through
 * repository.home before the Console is built, since the repository service reads that property
 * when it is made.
 */
package com.galrinex.jcr;

import com.galrinex.jcr.treeview.NodeData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.richfaces.model.TreeNodeImpl;

import portal.Console;

/**
 * Starts the portal and its session components on a new repository for each test, as the
 * start does
 */
public abstract class PortalTestCase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected Console console;
	protected JcrBean page;

	@Before
	public void startPortal() throws Exception {
		System.setProperty("repository.home", folder.newFolder("repository").getPath());
		console = new Console();
		page = (JcrBean) console.getComponent("jcrbean");
	}

	@After
	public void stopPortal() {
		console.shutdown();
	}

	/**
	 * Collects the names of a tree node's direct children, in the tree's order.
	 */
	protected static List<String> childNames(TreeNodeImpl<NodeData> treeNode) {
		List<String> names = new ArrayList<String>();
		for (TreeNodeImpl<NodeData> child : treeNode.getChildren()) {
			names.add(child.getData().getName());
		}
		return names;
	}
}
