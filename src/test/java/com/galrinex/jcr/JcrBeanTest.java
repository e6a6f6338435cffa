/*
 * Tests the page component JcrBean end to end against a new repository for each test. Every change
 * goes through the page the way the form would drive it: a field is set first, then the action is
 * called. Results are checked three ways: through the page's message and fields, through the tree
 * it builds, and directly in the repository through the console's session. Clients are stored
 * under the second of the two root nodes named clientContent. Refusals, the MIME table, and
 * download links that resolve through the download service are covered too.
 */
package com.galrinex.jcr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrinex.jcr.treeview.NodeData;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.jcr.Node;
import javax.jcr.Session;

import org.exoplatform.download.DownloadResource;
import org.jboss.seam.security.Identity;
import org.junit.Test;
import org.richfaces.event.UploadEvent;
import org.richfaces.model.TreeNodeImpl;
import org.richfaces.model.UploadItem;

public class JcrBeanTest extends PortalTestCase {

	/**
	 * The bytes uploaded by most tests; stored content is compared back against this exact array.
	 */
	private static final byte[] PDF = "%PDF-1.4 contrato".getBytes(StandardCharsets.UTF_8);

	/**
	 * The page reads the CNPJ from its field, so the field must be set before addClient() is
	 * called.
	 */
	private void addClient(String CNPJ) {
		page.setAddClientCNPJ(CNPJ);
		page.addClient();
	}

	/**
	 * The client comes in as an argument, but the category name is read from the field set just
	 * before.
	 */
	private void addCategory(String CNPJ, String category) {
		page.setCategory(category);
		page.addCategory(CNPJ);
	}

	/**
	 * The target is a "client/category" path taken from the field; the listener then stores the
	 * event's file there.
	 */
	private void upload(String path, String name, byte[] data) throws Exception {
		page.setAddFilePath(path);
		page.listener(new UploadEvent(new UploadItem(name, data)));
	}

	/**
	 * A session of the console's own, apart from the page's, used to look straight into the
	 * repository.
	 */
	private Session session() throws Exception {
		return console.getSession();
	}

	@Test
	public void signInGivesTheAdminRole() {
		Identity identity = (Identity) console.getComponent("identity");
		identity.setUsername("maria");

		// With the name set just before, authenticate() must answer true and give exactly the one
		// role.
		assertTrue(((HelloWorld) console.getComponent("helloWorld")).authenticate());
		assertEquals(Set.of("admin"), identity.getRoles());
	}

	@Test
	public void openingThePageConnectsAndShowsAnEmptyTree() {
		assertEquals("CONECTADO! NÓ RAIZ NA MÃO! NÓ CLIENTCONTENT NA MÃO!", page.getMensagem());
		assertEquals("Clientes", page.getTreeview().getData().getName());
		assertTrue(page.getTreeview().getChildren().isEmpty());
		// Even with no clients, the string view begins at the clientContent node itself.
		assertTrue(page.getStringTreeview().startsWith("[ clientContent ] - nt:folder<br/>"));
	}

	@Test
	public void addClientNamesItByTheCNPJInTheSecondClientContent() throws Exception {
		addClient("12.345.678/0001-99");

		assertEquals("Cliente adicionado com sucesso!", page.getMensagem());
		// On success the input field is cleared.
		assertEquals("", page.getAddClientCNPJ());
		// The slash of the CNPJ becomes a space in both the node name and the tree:
		// "12.345.678/0001-99" gives "12.345.678 0001-99".
		assertEquals(List.of("12.345.678 0001-99"), childNames(page.getTreeview()));
		assertTrue(session().nodeExists("/clientContent[2]/12.345.678 0001-99"));
		// The first clientContent must stay untouched.
		assertFalse(session().nodeExists("/clientContent[1]/12.345.678 0001-99"));
	}

	@Test
	public void removeClient() throws Exception {
		addClient("1");
		// Builds the tree once before removal, so the check below proves that removal also reaches
		// a tree already built.
		page.getTreeview();

		page.removeClient("1");

		assertEquals("Cliente removido com sucesso!", page.getMensagem());
		assertTrue(page.getTreeview().getChildren().isEmpty());
		assertFalse(session().nodeExists("/clientContent[2]/1"));
	}

	@Test
	public void addCategory() throws Exception {
		addClient("1");

		addCategory("1", "Contratos");

		assertEquals("Categoria adicionada com sucesso!", page.getMensagem());
		TreeNodeImpl<NodeData> client = page.getTreeview().getChildren().iterator().next();
		assertEquals(List.of("Contratos"), childNames(client));
		assertEquals("nt:folder", session().getNode("/clientContent[2]/1/Contratos")
				.getPrimaryNodeType().getName());
	}

	@Test
	public void removeCategory() throws Exception {
		addClient("1");
		addCategory("1", "Contratos");

		// Categories are named by "client/category", relative to clientContent.
		page.removeCategory("1/Contratos");

		assertEquals("Categoria removida com sucesso!", page.getMensagem());
		assertTrue(session().nodeExists("/clientContent[2]/1"));
		assertFalse(session().nodeExists("/clientContent[2]/1/Contratos"));
	}

	@Test
	public void uploadStoresTheFileWithItsMimeType() throws Exception {
		addClient("1");
		addCategory("1", "Contratos");

		upload("1/Contratos", "contrato.pdf", PDF);

		assertEquals("Arquivo adicionado com sucesso!", page.getMensagem());
		assertEquals("", page.getAddFilePath());
		Node content = session().getNode("/clientContent[2]/1/Contratos/contrato.pdf/jcr:content");
		// The stored file's jcr:content child carries both the MIME type and the bytes.
		assertEquals("application/pdf", content.getProperty("jcr:mimeType").getString());
		assertArrayEquals(PDF, content.getProperty("jcr:data").getBinary().getStream()
				.readAllBytes());
	}

	@Test
	public void removeFile() throws Exception {
		// No client or category is added first; upload makes them.
		upload("1/Contratos", "contrato.pdf", PDF);

		page.removeContent("1/Contratos/contrato.pdf");

		assertEquals("Arquivo removido com sucesso!", page.getMensagem());
		assertFalse(session().nodeExists("/clientContent[2]/1/Contratos/contrato.pdf"));
	}

	@Test
	public void treeAndStringViewShowClientsCategoriesAndFiles() throws Exception {
		upload("1/Contratos", "contrato.pdf", PDF);
		addClient("2");

		TreeNodeImpl<NodeData> tree = page.getTreeview();

		// Client "1" was made by the upload and "2" after it, and they are listed in that order.
		assertEquals(List.of("1", "2"), childNames(tree));
		TreeNodeImpl<NodeData> category = tree.getChildren().iterator().next().getChildren()
				.iterator().next();
		assertEquals("category", category.getData().getType());
		assertEquals("1/Contratos", category.getData().getPath());
		NodeData file = category.getChildren().iterator().next().getData();
		assertEquals("file", file.getType());
		assertEquals("1", file.getClient());
		assertEquals("Contratos", file.getCategory());
		assertEquals("1/Contratos/contrato.pdf", file.getPath());
		String view = page.getStringTreeview();
		assertTrue(view.contains("[ 2 ] - nt:folder<br/>"));
		assertTrue(view.contains("[ contrato.pdf ] - nt:file<br/>"));
	}

	@Test
	public void downloadLinkGivesTheSameBytes() throws Exception {
		// large enough for the repository to keep it outside the node's bundle, where a stream
		// closed too early reads as empty
		byte[] pdf = Arrays.copyOf(PDF, 20000);
		// Arrays.copyOf pads the PDF bytes with zeros up to 20000.
		upload("1/Contratos", "contrato.pdf", pdf);
		TreeNodeImpl<NodeData> category = page.getTreeview().getChildren().iterator().next()
				.getChildren().iterator().next();
		String link = category.getChildren().iterator().next().getData().getDownloadLink();

		// The link is resolved through the download service that the console registered.
		DownloadResource resource = console.getDownload(link);

		assertEquals("contrato.pdf", resource.getDownloadName());
		assertEquals("application/pdf", resource.getMimeType());
		// The stream must still give every byte after getTreeview() has returned.
		assertArrayEquals(pdf, resource.getInputStream().readAllBytes());
	}

	@Test
	public void mimeTypeOfTheListedExtensionsOnly() {
		// The extension after the last dot decides the type, and the match is case sensitive.
		// "b.a.xml" gives text/xml, "a.PDF" gives null, and "pdf", with no dot at all, gives null.
		String[][] types = { { "a.pdf", "application/pdf" },
				{ "a.odt", "application/vnd.oasis.opendocument.text" },
				{ "a.ods", "application/vnd.oasis.opendocument.spreadsheet" },
				{ "a.jpg", "image/jpeg" }, { "a.jpeg", "image/jpeg" }, { "a.gif", "image/gif" },
				{ "a.png", "image/png" }, { "a.dwg", "image/vnd.dwg" }, { "b.a.xml", "text/xml" },
				{ "a.txt", null }, { "a.PDF", null }, { "pdf", null } };
		for (String[] type : types) {
			// The file name is the failure message, so a failure names the entry that broke.
			assertEquals(type[0], type[1], page.getMimeType(type[0]));
		}
	}

	@Test
	public void addingTwiceOrToNothingIsRefused() throws Exception {
		addClient("1");
		addClient("1");
		assertEquals("Não foi possível adicionar o cliente!", page.getMensagem());
		// An empty CNPJ is refused like a duplicate.
		addClient("");
		assertEquals("Não foi possível adicionar o cliente!", page.getMensagem());

		// addCategory, unlike upload, does not make a missing client.
		addCategory("2", "Contratos");
		assertEquals("Não foi possível adicionar a categoria!", page.getMensagem());
		addCategory("1", "Contratos");
		addCategory("1", "Contratos");
		assertEquals("Não foi possível adicionar a categoria!", page.getMensagem());

		upload("1/Contratos", "contrato.pdf", PDF);
		// A second file of the same name is refused: the first bytes stay, and the path field is
		// not cleared.
		upload("1/Contratos", "contrato.pdf", new byte[] { 1 });
		assertEquals("Não foi possível adicionar o arquivo", page.getMensagem());
		assertEquals("1/Contratos", page.getAddFilePath());
		assertArrayEquals(PDF, session().getNode("/clientContent[2]/1/Contratos/contrato.pdf")
				.getProperty("jcr:content/jcr:data").getBinary().getStream().readAllBytes());
		// None of the refused calls added a client.
		assertEquals(List.of("1"), childNames(page.getTreeview()));
	}

	@Test
	public void removingWhatIsNotThereIsRefused() {
		addClient("1");

		page.removeClient("2");
		assertEquals("Não foi possível remover o cliente!", page.getMensagem());
		page.removeCategory("1/Contratos");
		assertEquals("Não foi possível remover a categoria", page.getMensagem());
		// A missing category and a missing client give the same refusal.
		page.removeCategory("2/Contratos");
		assertEquals("Não foi possível remover a categoria", page.getMensagem());
		page.removeContent("1/Contratos/contrato.pdf");
		assertEquals("Não foi possível remover o arquivo", page.getMensagem());
	}

	@Test
	public void uploadMakesTheMissingClientAndCategory() throws Exception {
		upload("9/Novos", "planta.dwg", PDF);

		assertEquals("Arquivo adicionado com sucesso!", page.getMensagem());
		assertEquals("image/vnd.dwg", session().getNode("/clientContent[2]/9/Novos/planta.dwg")
				.getProperty("jcr:content/jcr:mimeType").getString());
	}

	@Test
	public void uploadOfAnUnlistedTypeChangesNothing() throws Exception {
		// .txt has no type in the table, so the upload stops before anything is made; not even
		// client 9 appears, and the path field is kept.
		upload("9/Novos", "notas.txt", PDF);

		assertEquals("9/Novos", page.getAddFilePath());
		assertFalse(session().nodeExists("/clientContent[2]/9"));
	}

	@Test
	public void fileUploadIsRenderedOnceAPathIsChosen() {
		// The upload widget stays hidden until a target path is set.
		assertFalse(page.getRenderFileUpload());
		page.setAddFilePath("1/Contratos");
		assertTrue(page.getRenderFileUpload());
	}
}
