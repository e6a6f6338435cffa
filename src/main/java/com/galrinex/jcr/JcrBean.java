/*
 * Session-scoped Seam component backing a page that manages client folders, categories and
 * uploaded files in a JCR repository. On creation it connects through RepositoryConnector, wraps
 * the clientContent node in a ContentManager, and caches both a RichFaces tree and a text dump of
 * it. Each action delegates to ContentManager and writes a Portuguese status into mensagem. On
 * success it raises updateTreeview, so the next getTreeview call rebuilds both cached views.
 */
package com.galrinex.jcr;

import com.galrinex.jcr.connection.RepositoryConnector;
import com.galrinex.jcr.control.ContentManager;
import com.galrinex.jcr.treeview.NodeData;

import java.io.Serializable;

import javax.jcr.Node;
import javax.jcr.Session;

import org.jboss.seam.ScopeType;
import org.jboss.seam.annotations.Create;
import org.jboss.seam.annotations.Name;
import org.jboss.seam.annotations.Scope;
import org.richfaces.event.UploadEvent;
import org.richfaces.model.TreeNodeImpl;
import org.richfaces.model.UploadItem;

@Scope(ScopeType.SESSION)
@Name("jcrbean")
public class JcrBean implements Serializable {

	/**
	 * Status text shown to the user: jcrTest builds it by appending fragments, and each action
	 * replaces it.
	 */
	private String mensagem = "";
	/**
	 * Dirty flag, set by successful changes and cleared once getTreeview has rebuilt the caches.
	 */
	private boolean updateTreeview = false;
	private TreeNodeImpl<NodeData> treeview;
	private String stringTreeview;
	private String addClientCNPJ;
	private String category;
	private String addCategoryClientCNPJ;
	/**
	 * Upload target in "CNPJ/category" form. It starts as "" rather than null so the equals checks
	 * in the render methods can run before anything is chosen.
	 */
	private String addFilePath = "";
	private boolean renderFileUpload = false;

	private ContentManager contentManager;

	/**
	 * Seam calls this once when the session component is created, so the repository lookup happens
	 * once per user session.
	 */
	@Create
	public void jcrTest() {

		RepositoryConnector repConn = new RepositoryConnector();
		Session jcrSession = repConn.getSession();
			
		if (jcrSession != null) {
			mensagem = "CONECTADO!";

		} else {
			mensagem = "NÃO CONECTADO!";
		}

		Node rootNode = null;
		// A null session makes getRootNode throw. The catch absorbs that and leaves rootNode null,
		// and the clientContent lookup below behaves the same way.
		try {
			rootNode = jcrSession.getRootNode();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (rootNode != null) {
			mensagem = mensagem + " NÓ RAIZ NA MÃO!";
		} else {
			mensagem = mensagem + " SEM O NÓ RAIZ!";

		}

		Node clientContent = null;
		try {
			// Index [2] selects the second same-name sibling called clientContent under the root,
			// since JCR sibling indexes start at 1.
			clientContent = rootNode.getNode("clientContent[2]");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (clientContent != null) {
			mensagem = mensagem + " NÓ CLIENTCONTENT NA MÃO!";
		} else {
			mensagem = mensagem + " SEM O NÓ CLIENTCONTENT!";

		}

		contentManager = new ContentManager(clientContent);
		treeview = contentManager.getTree();
		stringTreeview = contentManager.viewContentTree();
		
	}

	public void addClient() {
		if (contentManager.addClient(addClientCNPJ)) {
			mensagem = "Cliente adicionado com sucesso!";
			updateTreeview = true;
		} else {
			mensagem = "Não foi possível adicionar o cliente!";
		}
		// The input is cleared whether or not the add succeeded.
		addClientCNPJ = "";
	}

	public void removeClient(String removeClientCNPJ) {
		if (contentManager.removeClient(removeClientCNPJ)) {
			mensagem = "Cliente removido com sucesso!";
			updateTreeview = true;
		} else {
			mensagem = "Não foi possível remover o cliente!";
		}
	}

	public void addCategory(String clientCNPJ) {
		// The category name comes from the bound category field and the client from the argument.
		// The CNPJ input is cleared only on success.
		if (contentManager.addCategory(clientCNPJ, category)) {
			mensagem = "Categoria adicionada com sucesso!";
			updateTreeview = true;
			addCategoryClientCNPJ = "";
		} else {
			mensagem = "Não foi possível adicionar a categoria!";
		}
	}

	public void removeCategory(String categoryPath) {

		// Splits at the first '/', so "11 222 333/Contratos" gives CNPJ "11 222 333" and category
		// "Contratos". Tree paths use stored client names, in which makeCNPJDashless has already
		// turned '/' into spaces, so the first slash is the separator. A path with no slash makes
		// substring(0, -1) throw.
		int slashIndex = categoryPath.indexOf("/");

		String CNPJ = categoryPath.substring(0, slashIndex);
		String category = categoryPath.substring(slashIndex + 1);

		if (contentManager.removeCategory(CNPJ, category)) {
			mensagem = "Categoria removida com sucesso!";
			updateTreeview = true;
		} else {
			mensagem = "Não foi possível remover a categoria";
		}
	}

	public void listener(UploadEvent event) throws Exception {

		// Same split as removeCategory, applied to the target chosen before the upload.
		int slashIndex = addFilePath.indexOf("/");

		String CNPJ = addFilePath.substring(0, slashIndex);
		String category = addFilePath.substring(slashIndex + 1);

		UploadItem item = event.getUploadItem();
		String name = item.getFileName();
		String mimeType = getMimeType(name);

		// A file with an unrecognised extension is dropped without changing mensagem.
		if (mimeType == null) {
			return;
		}

		if (contentManager.addContent(item.getData(), name, mimeType,
				CNPJ, category)) {
			mensagem = "Arquivo adicionado com sucesso!";
			updateTreeview = true;
			addFilePath = "";
		} else {
			mensagem = "Não foi possível adicionar o arquivo";
		}
		// The tree is rebuilt right away here. updateTreeview stays set, so getTreeview rebuilds
		// it again and also refreshes stringTreeview.
		treeview = contentManager.getTree();
	}

	public String getMimeType(String name) {

		// Uses the last dot, so "plan.v2.ods" maps by "ods". The match is case-sensitive, so
		// "PHOTO.JPG" returns null, as does a name ending in '.'.
		int dotIndex = name.lastIndexOf(".");
		if (dotIndex == -1) {
			return null;
		}

		String extension = name.substring(dotIndex + 1);

		if (extension.equals("pdf")) {
			return "application/pdf";
		} else if (extension.equals("odt")) {
			return "application/vnd.oasis.opendocument.text";
		} else if (extension.equals("ods")) {
			return "application/vnd.oasis.opendocument.spreadsheet";
		} else if (extension.equals("jpg")) {
			return "image/jpeg";
		} else if (extension.equals("jpeg")) {
			return "image/jpeg";
		} else if (extension.equals("gif")) {
			return "image/gif";
		} else if (extension.equals("png")) {
			return "image/png";
		} else if (extension.equals("dwg")) {
			return "image/vnd.dwg";
		} else if (extension.equals("xml")) {
			return "text/xml";
		} else {
			return null;
		}
	}

	public void removeContent(String contentPath) {
		if (contentManager.removeContent(contentPath)) {
			mensagem = "Arquivo removido com sucesso!";
			updateTreeview = true;
		} else {
			mensagem = "Não foi possível remover o arquivo";
		}
	}

	/**
	 * Returns the cached text, which is refreshed only in jcrTest and getTreeview.
	 */
	public String getStringTreeview() {
		return stringTreeview;
	}

	public void setStringTreeview(String stringTreeview) {
		this.stringTreeview = stringTreeview;
	}

	public boolean getRenderFileUpload() {
		// The upload control is shown only once a target path has been chosen.
		if (addFilePath.equals("")) {
			renderFileUpload = false;
		} else {
			renderFileUpload = true;
		}
		return renderFileUpload;
	}

	/**
	 * Takes no argument and only recomputes the flag from addFilePath.
	 */
	public void setRenderFileUpload() {
		if (addFilePath.equals("")) {
			renderFileUpload = false;
		} else {
			renderFileUpload = true;
		}
	}

	public String getAddFilePath() {
		return addFilePath;
	}

	public void setAddFilePath(String addFilePath) {
		this.addFilePath = addFilePath;
	}

	public String getAddCategoryClientCNPJ() {
		return addCategoryClientCNPJ;
	}

	public void setAddCategoryClientCNPJ(String addCategoryClientCNPJ) {
		this.addCategoryClientCNPJ = addCategoryClientCNPJ;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public TreeNodeImpl<NodeData> getTreeview() {
		// Both cached views are regenerated only after a change, and then the flag is cleared.
		if (updateTreeview) {
			treeview = contentManager.getTree();
			stringTreeview = contentManager.viewContentTree();
			updateTreeview = false;
		}
		return treeview;
	}

	public void setTreeview(TreeNodeImpl<NodeData> treeview) {
		this.treeview = treeview;
	}

	public String getAddClientCNPJ() {
		return addClientCNPJ;
	}

	public void setAddClientCNPJ(String addClientCNPJ) {
		this.addClientCNPJ = addClientCNPJ;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

}
