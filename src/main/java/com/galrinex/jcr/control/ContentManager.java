package com.galrinex.jcr.control;

import com.galrinex.jcr.treeview.NodeData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.Property;
import javax.jcr.RepositoryException;
import javax.jcr.ValueFormatException;

import org.exoplatform.container.ExoContainer;
import org.exoplatform.container.ExoContainerContext;
import org.exoplatform.download.DownloadResource;
import org.exoplatform.download.DownloadService;
import org.exoplatform.download.InputStreamDownloadResource;
import org.richfaces.model.TreeNodeImpl;

/**
 * Client, category and file operations on the tree below clientContentNode, laid out as
 * client/category/file. Client node names are the CNPJ with "/" turned into spaces.
 */
public class ContentManager {

	private Node clientContentNode = null;

	public ContentManager(Node clientContentNode) {
		this.clientContentNode = clientContentNode;
	}

	public boolean addClient(String CNPJ) {
		// Adds a client node whose name is the CNPJ
		// Return true if the node was added and the changes were saved
		// Return false if the client already exists or an error occured

		if (clientExists(CNPJ)) {
			return false;
		} else {

			// clientExists looked up the dashless form, so the new node gets that same name.
			String dashlessCNPJ = makeCNPJDashless(CNPJ);

			return NodeManager.addNode(clientContentNode, dashlessCNPJ,
					"nt:folder");
		}
	}

	public boolean removeClient(String CNPJ) {
		// Removes a client node whose name is the CNPJ
		// Return true if the node was removed, even if saving the changes failed
		// Return false if the client doesn't exist or the node couldn't be removed
		if (!clientExists(CNPJ)) {
			return false;
		} else {
			String dashlessCNPJ = makeCNPJDashless(CNPJ);

			Node clientNode = NodeManager.getNode(clientContentNode,
					dashlessCNPJ);
			try {

				clientNode.remove();
			} catch (Exception e) {
				try {
					// if the node couldn't be removed, discard the pending
					// changes of clientContentNode
					clientContentNode.refresh(false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
				return false;
			}

			try {

				clientContentNode.save();

			} catch (Exception e) {
				try {
					clientContentNode.refresh(false);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}

			return true;
		}
	}

	public boolean addCategory(String CNPJ, String category) {
		// Adds a category node to the client node whose name is the CNPJ
		// Return false if the client doesn't exist, the category already
		// exists or it couldn't be added, true otherwise
		if (!clientExists(CNPJ)) {
			return false;
		}

		if (categoryExists(CNPJ, category)) {
			return false;
		}

		Node clientNode = NodeManager.getNode(clientContentNode,
				makeCNPJDashless(CNPJ));

		return NodeManager.addNode(clientNode, category, "nt:folder");

	}

	public boolean removeCategory(String CNPJ, String category) {
		// Removes a category node whose name is category and belongs to the
		// client node whose name is the CNPJ
		// Return true if the node was removed and the changes were saved
		// Return false if the category node doesn't exist or an error occured
		if (!clientExists(CNPJ)) {
			return false;
		}

		if (!categoryExists(CNPJ, category)) {
			return false;
		}

		Node categoryNode = NodeManager.getNode(clientContentNode,
				makeCNPJDashless(CNPJ) + "/" + category);

		try {

			categoryNode.remove();
		} catch (Exception e) {
			try {
				// if the node couldn't be removed, discard the pending
				// changes of clientContentNode
				clientContentNode.refresh(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		}

		try {

			// Saves the whole session, not just this node, so any other pending change made
			// through it is persisted too.
			clientContentNode.getSession().save();
			return true;
		} catch (Exception e) {
			try {
				clientContentNode.refresh(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		}
	}

	public boolean clientExists(String CNPJ) {
		// checks if there is a client node whose name is the CNPJ
		if (NodeManager.getNode(clientContentNode, makeCNPJDashless(CNPJ)) != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean categoryExists(String CNPJ, String category) {
		// checks if the client node whose name is the CNPJ has a category node
		// whose name is category
		if (NodeManager.getNode(clientContentNode,
				makeCNPJDashless(CNPJ) + "/" + category) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * contentPath is relative to clientContentNode, e.g. "12345678 0001-90/contratos/a.pdf"; any
	 * lookup failure, including a malformed path, counts as absent.
	 */
	public boolean contentExists(String contentPath) {
		try {
			clientContentNode.getNode(contentPath);
		} catch (PathNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (RepositoryException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public boolean addContent(File file, String mimeType, String CNPJ,
			String contentCategory) {
		// Adds a file to the category node of the client node whose name is the
		// CNPJ
		// Return true if the file was saved
		// Return false if the file already exists or an error occured

		String dashlessCNPJ = makeCNPJDashless(CNPJ);

		// Duplicates are detected by name within the category, so an existing file is not
		// overwritten here.
		if (contentExists(dashlessCNPJ + "/" + contentCategory + "/"
				+ file.getName())) {
			return false;
		}

		if (!clientExists(CNPJ)) {
			// If the client node doesn't exist then it is created before adding
			// the content
			addClient(CNPJ);
		}

		Node categoryNode = NodeManager.getNode(clientContentNode,
				dashlessCNPJ + "/" + contentCategory);

		if (categoryNode == null) {
			// If the category doesn't exist then it is created before adding
			// the content
			NodeManager.addNode(clientContentNode, dashlessCNPJ + "/"
					+ contentCategory, "nt:folder");
			categoryNode = NodeManager.getNode(clientContentNode, dashlessCNPJ
					+ "/" + contentCategory);
		}

		return NodeManager.saveFile(categoryNode, file, mimeType);
	}

	public boolean addContent(byte data[], String name, String mimeType,
			String CNPJ, String contentCategory) {
		// Adds a file to the category node of the client node whose name is the
		// CNPJ
		// Return true if the file was saved
		// Return false if the file already exists or an error occured

		String dashlessCNPJ = makeCNPJDashless(CNPJ);

		// Same check as the File overload, using the uploaded name instead of File.getName().
		if (contentExists(dashlessCNPJ + "/" + contentCategory + "/" + name)) {
			return false;
		}

		if (!clientExists(CNPJ)) {
			// If the client node doesn't exist then it is created before adding
			// the content
			addClient(CNPJ);
		}

		Node categoryNode = NodeManager.getNode(clientContentNode,
				dashlessCNPJ + "/" + contentCategory);

		if (categoryNode == null) {
			// If the category doesn't exist then it is created before adding
			// the content
			NodeManager.addNode(clientContentNode, dashlessCNPJ + "/"
					+ contentCategory, "nt:folder");
			categoryNode = NodeManager.getNode(clientContentNode, dashlessCNPJ
					+ "/" + contentCategory);
		}

		return NodeManager.saveFile(categoryNode, data, name, mimeType);
	}

	public boolean removeContent(String contentPath) {
		// Removes a content node whose path is contentPath
		// Return true if the changes were saved
		// Return false if the content node doesn't exist, couldn't be removed or
		// saving failed

		Node contentNode = null;

		try {
			// Path relative to clientContentNode; a missing path returns false without touching
			// the session.
			contentNode = clientContentNode.getNode(contentPath);
		} catch (PathNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (RepositoryException e) {
			e.printStackTrace();
			return false;
		}

		try {

			contentNode.remove();
		} catch (Exception e) {
			try {
				// if the node couldn't be removed, discard the pending
				// changes of clientContentNode
				clientContentNode.refresh(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		}

		try {

			clientContentNode.getSession().save();
			return true;
		} catch (Exception e) {
			try {
				clientContentNode.refresh(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * filePath is relative to clientContentNode, in the same client/category/file form as the
	 * tree's NodeData paths.
	 */
	public BufferedInputStream getDownloadStream(String filePath) {
		Node node = NodeManager.getNode(clientContentNode, filePath);
		return NodeManager.getFile(node);
	}

	/**
	 * Returns null when the client does not exist; the CNPJ may be given with or without "/".
	 */
	public String viewClientContentTree(String CNPJ) {

		if (!clientExists(CNPJ)) {
			return null;
		}

		String dashlessCNPJ = makeCNPJDashless(CNPJ);

		Node clientNode = NodeManager.getNode(clientContentNode, dashlessCNPJ);
		return NodeManager.printTree(clientNode);
	}

	public String viewContentTree() {
		return NodeManager.printTree(clientContentNode);
	}

	/**
	 * "/" is the JCR path separator, so it must not reach a node name: "12.345.678/0001-90"
	 * becomes "12.345.678 0001-90". The input must not be null.
	 */
	public String makeCNPJDashless(String CNPJ) {
		// replaces every "/" with a space
		int dashIndex = 0;
		while ((dashIndex = CNPJ.indexOf("/")) != -1) {
			CNPJ = CNPJ.substring(0, dashIndex) + " "
					+ CNPJ.substring(dashIndex + 1);
		}
		return CNPJ;
	}

	/**
	 * Builds a three-level RichFaces tree, root "Clientes" then clients, categories and files,
	 * each level keyed by its position 0, 1, 2. Every file with readable data is registered with
	 * the download service so its node carries a link.
	 */
	public TreeNodeImpl<NodeData> getTree() {

		// Taken from the current container, unlike RepositoryConnector, which looks up "portal" by
		// name.
		ExoContainer container = ExoContainerContext.getCurrentContainer();
		DownloadService downloadService = (DownloadService) container
				.getComponentInstanceOfType(DownloadService.class);

		TreeNodeImpl<NodeData> tree = new TreeNodeImpl<NodeData>();
		NodeData rootData = new NodeData();
		rootData.setName("Clientes");
		tree.setData(rootData);

		List<Node> clientList = NodeManager.getChildNodes(clientContentNode);

		int clientCount = 0;
		for (Node client : clientList) {

			TreeNodeImpl<NodeData> clientTI = new TreeNodeImpl<NodeData>();

			String clientName = "";

			NodeData clientND = new NodeData();

			try {
				// If the name cannot be read, the node appears with an empty name.
				clientName = client.getName();
			} catch (RepositoryException e) {
				e.printStackTrace();
			}
			clientND.setName(clientName);
			clientND.setType("client");
			clientTI.setData(clientND);

			List<Node> categories = NodeManager.getChildNodes(client);

			int categoriesCount = 0;
			for (Node category : categories) {
				TreeNodeImpl<NodeData> categoryTI = new TreeNodeImpl<NodeData>();

				String categoryName = "";

				NodeData categoryND = new NodeData();

				try {
					categoryName = category.getName();
				} catch (RepositoryException e) {
					e.printStackTrace();
				}
				categoryND.setName(categoryName);
				categoryND.setType("category");
				categoryND.setClient(clientName);
				// Paths use node names, so the client part is already dashless; JcrBean splits
				// them at the first "/".
				categoryND.setPath(clientName + "/" + categoryName);
				categoryTI.setData(categoryND);

				List<Node> files = NodeManager.getChildNodes(category);

				int fileCount = 0;
				for (Node file : files) {

					TreeNodeImpl<NodeData> fileTI = new TreeNodeImpl<NodeData>();

					Property dataProperty = null;
					Property mimeTypeProperty = null;
					try {
						// Each file node is read as holding jcr:data and jcr:mimeType in its
						// jcr:content child; if either is missing, that property stays null.
						dataProperty = file.getNode("jcr:content").getProperty(
								"jcr:data");
						mimeTypeProperty = file.getNode("jcr:content")
								.getProperty("jcr:mimeType");
					} catch (PathNotFoundException e1) {
						e1.printStackTrace();
					} catch (RepositoryException e1) {
						e1.printStackTrace();
					}

					String fileName = "";

					NodeData fileND = new NodeData();

					try {
						fileName = file.getName();
					} catch (RepositoryException e) {
						e.printStackTrace();
					}

					InputStream stream = null;
					String mimeType = null;
					try {
						stream = dataProperty.getStream();
						mimeType = mimeTypeProperty.getString();
					} catch (ValueFormatException e) {
						e.printStackTrace();
					} catch (RepositoryException e) {
						e.printStackTrace();
					}

					String downloadLink = "";

					// Without a stream the file still appears in the tree, but with an empty
					// download link.
					if (stream != null) {

						try {

							DownloadResource downloadResource = new InputStreamDownloadResource(
									stream, mimeType);

							downloadResource.setDownloadName(fileName);

							downloadLink = downloadService
									.getDownloadLink(downloadService
											.addDownloadResource(downloadResource));

							// Turns "&amp;" back into "&" so query parameters in the link separate
							// properly when it is used as a plain URL.
							downloadLink = downloadLink.replaceAll("&amp;","&");
							
							System.out.println("################### " + fileName + "### " + downloadLink);

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							try {
								// once registered, the stream belongs to the download
								// resource, which reads it when the link is used
								if (downloadLink.equals("")) {
									stream.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}

					fileND.setName(fileName);
					fileND.setType("file");
					fileND.setDownloadLink(downloadLink);
					fileND.setCategory(categoryName);
					fileND.setClient(clientName);
					fileND.setPath(clientName + "/" + categoryName + "/"
							+ fileName);

					fileTI.setData(fileND);
					categoryTI.addChild(fileCount, fileTI);

					fileCount++;

				}
				clientTI.addChild(categoriesCount, categoryTI);

				categoriesCount++;

			}
			tree.addChild(clientCount, clientTI);

			clientCount++;
		}

		return tree;
	}
}
