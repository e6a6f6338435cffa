// The start. Stands in for the eXo portal and JBoss Seam 2, which the registries here don't
// serve: it sets up the portal container with the repository and download services, does
// Seam's part for the session components helloWorld and jcrbean, and reads one command a line
// from standard input, calling the code that the command names as the page would, until "quit"
// or the end of the input. It then shuts the repository down.
package portal;

import com.galrinex.jcr.HelloWorld;
import com.galrinex.jcr.JcrBean;
import com.galrinex.jcr.connection.RepositoryConnector;
import com.galrinex.jcr.control.ContentManager;
import com.galrinex.jcr.control.NodeManager;
import com.galrinex.jcr.treeview.NodeData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import javax.jcr.Node;
import javax.jcr.Property;
import javax.jcr.Session;

import org.exoplatform.container.ExoContainer;
import org.exoplatform.container.ExoContainerContext;
import org.exoplatform.download.DownloadResource;
import org.exoplatform.download.DownloadService;
import org.exoplatform.services.jcr.RepositoryService;
import org.jboss.seam.annotations.Create;
import org.jboss.seam.annotations.In;
import org.jboss.seam.annotations.Logger;
import org.jboss.seam.annotations.Name;
import org.jboss.seam.log.Log;
import org.jboss.seam.security.Identity;
import org.richfaces.event.UploadEvent;
import org.richfaces.model.TreeNodeImpl;
import org.richfaces.model.UploadItem;

public class Console {

	private ExoContainer portal = new ExoContainer();
	private Map<String, Object> components = new HashMap<String, Object>();
	private Node clientContent;
	private ContentManager contentManager;

	public Console() throws Exception {
		portal.registerComponentInstance(new RepositoryService());
		portal.registerComponentInstance(new DownloadService());
		ExoContainerContext.setCurrentContainer(portal);

		// the portal's repository holds two nodes named clientContent under the root
		Session firstSession = new RepositoryConnector().getSession();
		if (!firstSession.getRootNode().hasNode("clientContent")) {
			firstSession.getRootNode().addNode("clientContent", "nt:folder");
			firstSession.getRootNode().addNode("clientContent", "nt:folder");
			firstSession.save();
		}
		firstSession.logout();

		components.put("identity", new Identity());
		startComponent(HelloWorld.class);
		startComponent(JcrBean.class);
		System.out.println(jcrBean().getMensagem());
	}

	private void startComponent(Class<?> type) throws Exception {
		Object component = type.getDeclaredConstructor().newInstance();
		for (Field field : type.getDeclaredFields()) {
			field.setAccessible(true);
			if (field.isAnnotationPresent(Logger.class)) {
				field.set(component, new Log());
			} else if (field.isAnnotationPresent(In.class)) {
				// The value is injected once, at creation, and whatever the map holds is set, null
				// included. Seam 2 instead injects before each call and by default throws when the
				// variable is missing.
				field.set(component, components.get(field.getName()));
			}
		}
		components.put(type.getAnnotation(Name.class).value(), component);
		for (Method method : type.getMethods()) {
			if (method.isAnnotationPresent(Create.class)) {
				method.invoke(component);
			}
		}
	}

	public Object getComponent(String name) {
		return components.get(name);
	}

	private JcrBean jcrBean() {
		return (JcrBean) components.get("jcrbean");
	}

	public ContentManager getContentManager() throws Exception {
		// made the way JcrBean makes its own
		if (contentManager == null) {
			clientContent = new RepositoryConnector().getSession().getRootNode()
					.getNode("clientContent[2]");
			contentManager = new ContentManager(clientContent);
		}
		return contentManager;
	}

	public Session getSession() throws Exception {
		getContentManager();
		return clientContent.getSession();
	}

	public DownloadResource getDownload(String link) {
		return ((DownloadService) portal.getComponentInstanceOfType(DownloadService.class))
				.getDownloadResourceByLink(link);
	}

	public void shutdown() {
		((RepositoryService) portal.getComponentInstanceOfType(RepositoryService.class))
				.getDefaultRepository().shutdown();
	}

	// Runs one command; answers false for "quit".
	public boolean run(String line) throws Exception {
		String[] words = line.trim().split(" ", 2);
		String command = words[0];
		String rest = words.length > 1 ? words[1].trim() : "";
		// a client is shown under its dashless name, which may hold a space, so a path is
		// everything up to the last argument
		String[] last = rest.split(" (?=[^ ]*$)");
		String first = last[0];
		String second = last.length > 1 ? last[1] : "";
		HelloWorld helloWorld = (HelloWorld) components.get("helloWorld");
		Identity identity = (Identity) components.get("identity");
		JcrBean jcrBean = jcrBean();

		switch (command) {
		case "quit":
			return false;
		case "login":
			identity.setUsername(rest);
			helloWorld.authenticate();
			System.out.println("roles: " + identity.getRoles());
			return true;
		case "text":
			helloWorld.setText(rest);
			System.out.println(helloWorld.getText());
			return true;
		case "tree":
			printTree(jcrBean.getTreeview(), "");
			return true;
		case "view":
			// getTreeview() brings the string view up to date too
			jcrBean.getTreeview();
			System.out.println(render(jcrBean.getStringTreeview()));
			return true;
		case "add-client":
			jcrBean.setAddClientCNPJ(rest);
			jcrBean.addClient();
			break;
		case "remove-client":
			jcrBean.removeClient(rest);
			break;
		case "add-category":
			jcrBean.setCategory(second);
			jcrBean.addCategory(first);
			break;
		case "remove-category":
			jcrBean.removeCategory(rest);
			break;
		case "upload":
			jcrBean.setAddFilePath(first);
			System.out.println("renderFileUpload: " + jcrBean.getRenderFileUpload());
			File upload = new File(second);
			jcrBean.listener(new UploadEvent(new UploadItem(upload.getName(),
					Files.readAllBytes(upload.toPath()))));
			break;
		case "remove-file":
			jcrBean.removeContent(rest);
			break;
		case "download":
			DownloadResource resource = getDownload(first);
			if (resource == null) {
				System.out.println("no download at " + first);
			} else {
				copy(resource.getInputStream(), second);
				System.out.println(resource.getDownloadName() + " (" + resource.getMimeType() + ")");
			}
			return true;
		case "add-file":
			String[] clientCategory = first.split(" (?=[^ ]*$)");
			File file = new File(second);
			System.out.println(getContentManager().addContent(file,
					jcrBean.getMimeType(file.getName()), clientCategory[0], clientCategory[1]));
			return true;
		case "client-tree":
			System.out.println(render(getContentManager().viewClientContentTree(rest)));
			return true;
		case "get-file":
			getContentManager();
			System.out.println(NodeManager.getFile(NodeManager.getNode(clientContent, first),
					second));
			return true;
		case "stream":
			copy(getContentManager().getDownloadStream(first), second);
			return true;
		case "export-doc":
			NodeManager.exportDocView(first, getSession(), second);
			System.out.println(second + ": " + new File(second).length() + " bytes");
			return true;
		case "export-sys":
			NodeManager.exportSysView(first, getSession(), second);
			System.out.println(second + ": " + new File(second).length() + " bytes");
			return true;
		case "find":
			String[] query = rest.split(" ", 2);
			System.out.println(render(NodeManager.find(getSession(), query[1], query[0])));
			return true;
		case "info":
			Node node = NodeManager.getNode(getSession().getRootNode(), rest);
			System.out.println("type: " + NodeManager.readNodeType(node));
			System.out.println("mixins: " + NodeManager.readNodeMixinTypes(node));
			System.out.println("exo:permissions: " + NodeManager.readNodeExoPermissions(node));
			System.out.println("uuid: " + NodeManager.getUUID(node));
			for (Property property : NodeManager.getChildProperties(node)) {
				System.out.println(property.getName() + " multi-valued: "
						+ NodeManager.isMultiValued(property));
			}
			return true;
		case "remove-node":
			System.out.println(NodeManager.removeNode(getSession(), rest));
			return true;
		default:
			System.out.println("unknown command: " + command);
			return true;
		}
		System.out.println(jcrBean.getMensagem());
		return true;
	}

	private static void printTree(TreeNodeImpl<NodeData> treeNode, String indent) {
		NodeData data = treeNode.getData();
		String line = indent + data.getName();
		if (data.getType() != null) {
			line = line + " (" + data.getType() + ")";
		}
		if ("file".equals(data.getType())) {
			line = line + " " + data.getPath() + " " + data.getDownloadLink();
		}
		System.out.println(line);
		for (TreeNodeImpl<NodeData> child : treeNode.getChildren()) {
			printTree(child, indent + "  ");
		}
	}

	// shows the HTML of the string views as a browser would lay it out
	private static String render(String html) {
		return html == null ? null : html.replace("<br/>", "\n").replace("&nbsp", " ");
	}

	private static void copy(InputStream in, String fileName) throws Exception {
		try (in) {
			long size = Files.copy(in, new File(fileName).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			System.out.println(fileName + ": " + size + " bytes");
		}
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in,
				StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			System.out.println("> " + line);
			try {
				if (!console.run(line)) {
					break;
				}
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
		}
		console.shutdown();
	}
}
