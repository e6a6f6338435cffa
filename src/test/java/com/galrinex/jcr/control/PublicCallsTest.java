/*
 * Calls ContentManager and the static NodeManager helpers directly, without the page. Before each
 * test, addContent stores one small XML file for client 12.345.678/0001-99 in category Plantas,
 * and no client or category exists beforehand. The tests then check the stored nodes, the text
 * views, file and stream output, the exports, queries, node details and removal. The session used
 * is the one behind the console's ContentManager.
 */
package com.galrinex.jcr.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrinex.jcr.PortalTestCase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.jcr.Node;
import javax.jcr.Property;
import javax.jcr.Session;
import javax.jcr.query.Query;

import org.junit.Before;
import org.junit.Test;

public class PublicCallsTest extends PortalTestCase {

	private static final byte[] XML = "<planta/>".getBytes(StandardCharsets.UTF_8);

	private ContentManager contentManager;
	private Session session;

	@Before
	public void addAFile() throws Exception {
		contentManager = console.getContentManager();
		session = console.getSession();
		File file = folder.newFile("planta.xml");
		Files.write(file.toPath(), XML);
		// The CNPJ is passed with its slash; the file lands under the dashless name.
		assertTrue(contentManager.addContent(file, "text/xml", "12.345.678/0001-99", "Plantas"));
	}

	private Node node(String path) throws Exception {
		// The path is appended to the client node, so "" gives the client node itself.
		return session.getNode("/clientContent[2]/12.345.678 0001-99" + path);
	}

	@Test
	public void addContentWithAFileMakesTheMissingClientAndCategory() throws Exception {
		assertEquals("nt:folder", node("/Plantas").getPrimaryNodeType().getName());
		assertEquals("text/xml", node("/Plantas/planta.xml/jcr:content").getProperty(
				"jcr:mimeType").getString());
		assertArrayEquals(XML, node("/Plantas/planta.xml").getProperty("jcr:content/jcr:data")
				.getBinary().getStream().readAllBytes());
		// A second file of the same name in the same category is refused with false.
		assertFalse(contentManager.addContent(new File(folder.getRoot(), "planta.xml"),
				"text/xml", "12.345.678/0001-99", "Plantas"));
	}

	@Test
	public void viewClientContentTree() {
		String tree = contentManager.viewClientContentTree("12.345.678/0001-99");

		assertTrue(tree.startsWith("[ 12.345.678 0001-99 ] - nt:folder<br/>"));
		assertTrue(tree.contains("[ planta.xml ] - nt:file<br/>"));
		// A client that is not there gives null, not an empty view.
		assertNull(contentManager.viewClientContentTree("99"));
	}

	@Test
	public void getFileWritesItOnceAndGetDownloadStreamReadsIt() throws Exception {
		File directory = folder.newFolder("out");

		assertTrue(NodeManager.getFile(node("/Plantas/planta.xml"), directory.getPath()));
		assertArrayEquals(XML, Files.readAllBytes(new File(directory, "planta.xml").toPath()));
		// With the file already in the directory, getFile writes nothing and answers false.
		assertFalse(NodeManager.getFile(node("/Plantas/planta.xml"), directory.getPath()));
		assertArrayEquals(XML, contentManager.getDownloadStream(
				"12.345.678 0001-99/Plantas/planta.xml").readAllBytes());
	}

	@Test
	public void exportDocumentAndSystemViews() throws Exception {
		File doc = new File(folder.getRoot(), "doc.xml");
		File sys = new File(folder.getRoot(), "sys.xml");

		NodeManager.exportDocView("/clientContent[2]", session, doc.getPath());
		NodeManager.exportSysView("/clientContent[2]", session, sys.getPath());

		assertTrue(Files.readString(doc.toPath()).contains("<Plantas jcr:primaryType=\"nt:folder\""));
		assertTrue(Files.readString(sys.toPath()).contains("<sv:node sv:name=\"planta.xml\">"));
	}

	@Test
	public void findGivesTheNamesOfTheResultsAndNullForABadQuery() {
		// Each result name is preceded by "<br/>", so one match gives "<br/>planta.xml". The
		// second query lacks its closing parenthesis, and the failure shows as null.
		assertEquals("<br/>planta.xml", NodeManager.find(session, "//element(*, nt:file)",
				Query.XPATH));
		assertNull(NodeManager.find(session, "//element(*, nt:file", Query.XPATH));
	}

	@Test
	public void nodeInformation() throws Exception {
		Node content = node("/Plantas/planta.xml/jcr:content");

		assertEquals("nt:file", NodeManager.readNodeType(node("/Plantas/planta.xml")));
		// A node without mixins or exo:permissions gives null for each, not an empty value.
		assertNull(NodeManager.readNodeMixinTypes(content));
		assertNull(NodeManager.readNodeExoPermissions(content));
		assertEquals(content.getIdentifier(), NodeManager.getUUID(content));
		// The folder has no UUID, so null is expected.
		assertNull(NodeManager.getUUID(node("/Plantas")));
		for (Property property : NodeManager.getChildProperties(content)) {
			assertFalse(NodeManager.isMultiValued(property));
		}
		// Every property of jcr:content is single-valued, and there are six of them.
		assertEquals(6, NodeManager.getChildProperties(content).size());
	}

	@Test
	public void readMultiValuedProperty() throws Exception {
		Node node = session.getRootNode().addNode("values");
		node.setProperty("two", new String[] { "a", "b" });
		node.setProperty("none", new String[0]);

		// Values are joined by ", " inside parentheses; an empty array gives "()", and a missing
		// property gives null.
		assertEquals("(a, b)", NodeManager.readMultiValuedProperty(node, "two"));
		assertEquals("()", NodeManager.readMultiValuedProperty(node, "none"));
		assertNull(NodeManager.readMultiValuedProperty(node, "missing"));
		// An empty array still makes the property multi-valued.
		assertTrue(NodeManager.isMultiValued(node.getProperty("none")));
	}

	@Test
	public void removeNodeOnlyWhatIsThere() throws Exception {
		// The path has no leading slash. True is given only when a node was removed, so a second
		// call answers false.
		assertTrue(NodeManager.removeNode(session, "clientContent[2]/12.345.678 0001-99/Plantas"));
		assertFalse(session.nodeExists("/clientContent[2]/12.345.678 0001-99/Plantas"));
		assertFalse(NodeManager.removeNode(session, "clientContent[2]/12.345.678 0001-99/Plantas"));
	}

	@Test
	public void printTreeIndentsEachLevelAndItsProperties() throws Exception {
		// The depth sets the count of indent strings before a node line, and that node's
		// properties get one more. A node's properties follow its children's lines, so the
		// client's own properties come last with one tab.
		String[] lines = NodeManager.printTree(node(""), 0, "\t", "\n").split("\n");

		assertEquals("[ 12.345.678 0001-99 ] - nt:folder", lines[0]);
		assertEquals("\t[ Plantas ] - nt:folder", lines[1]);
		assertEquals("\t\t[ planta.xml ] - nt:file", lines[2]);
		assertEquals("\t\t\t[ jcr:content ] - nt:resource", lines[3]);
		assertTrue(lines[4].matches("\t\t\t\tjcr:\\w+"));
		assertTrue(lines[lines.length - 1].matches("\tjcr:\\w+"));
		// The one-argument form starts the root with "[[ rootNode ]]" and ends lines with "<br/>".
		assertTrue(NodeManager.printTree(session.getRootNode()).startsWith("[[ rootNode ]]<br/>"));
	}

	@Test
	public void makeCNPJDashless() {
		// Each slash becomes a space; a CNPJ without slashes stays as it is.
		assertEquals("12.345.678 0001-99", contentManager.makeCNPJDashless("12.345.678/0001-99"));
		assertEquals("1 2 3", contentManager.makeCNPJDashless("1/2/3"));
		assertEquals("12345678000199", contentManager.makeCNPJDashless("12345678000199"));
	}
}
