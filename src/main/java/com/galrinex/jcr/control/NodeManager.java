package com.galrinex.jcr.control;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.PathNotFoundException;
import javax.jcr.Property;
import javax.jcr.PropertyIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.Value;
import javax.jcr.ValueFormatException;
import javax.jcr.query.InvalidQueryException;
import javax.jcr.query.Query;
import javax.jcr.query.QueryManager;
import javax.jcr.query.QueryResult;

/**
 * This is a class that provides some functions to handle with Node objects of the JCR 
 * specification classes
 * 
 *
 */
public class NodeManager {
	
	
	/**
	 * Returns a node that is child of the node given as parameter to the function. 
	 * @param node
	 * @param path
	 * @return 
	 */
	public static Node getNode(Node node, String path){
		
		// Any failure, including a path that does not exist, is turned into a null return, so
		// callers cannot tell "missing" from "error".
		Node caughtNode = null;
		
		try {
			caughtNode = node.getNode(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		if(caughtNode != null){
			return caughtNode;
		}else{
			return null;
		}
		
	}

	
	
	/**
	 * Returns a list of the properties of the given node
	 */
	public static List<Property> getChildProperties(Node node){
		
		List<Property> propertyList = new ArrayList<Property>();
		
		PropertyIterator pi = null;
		
		try {
			// Null is returned only when the properties cannot be read; a node without properties
			// gives an empty list.
			pi = node.getProperties();
		} catch (RepositoryException e) {
			e.printStackTrace();
			return null;
		}
		
		while(pi.hasNext()){
			Property piProp = pi.nextProperty();
			propertyList.add(piProp);
		}
		
		return propertyList;
		
	}
	
	
	
	/**
	 * Returns a list of the child nodes of the given node
	 */
	public static List<Node> getChildNodes(Node node){
		
		//List that will contain the child nodes that will be returned
		List<Node> nodeList = new ArrayList<Node>();
		
		NodeIterator ni = null;
		
		try {
			// Null is returned only when the children cannot be read; a leaf node gives an empty
			// list.
			ni = node.getNodes();
		} catch (RepositoryException repositoryException) {
			repositoryException.printStackTrace();
			return null;
		}
		
		while(ni.hasNext()){
			Node itNode = ni.nextNode();
			nodeList.add(itNode);
		}
		
		return nodeList;
		
	}
	
	
	/**
	 * This method adds a new node to the leaf specified by the object node taken as parameter
	 * @param node
	 * @param newNodeName
	 */
	public static boolean addNode(Node node, String newNodeName){
		
		Node newNode = null;
		
		try {
			newNode = node.addNode(newNodeName);
		} catch (Exception e) {
			e.printStackTrace();
			
			//Undo all the changes in the local node
			try {
				// Discards the pending changes on this node and its descendants, which drops the
				// half-added child so the session is left as it was before the call.
				node.refresh(false);
				return false;
			} catch (Exception refreshException) {
				refreshException.printStackTrace();
				return false;
			}
			
		}
		
		try {
			// Saving the session persists every pending change made in it, not only the node added
			// here.
			newNode.getSession().save();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			
			//Undo all the changes in the local node
			try {
				node.refresh(false);
				return false;
			} catch (Exception refreshException) {
				refreshException.printStackTrace();
				return false;
			}
			
		}
		
		
	}
	
	
	/**
	 * This method adds a new node to the leaf specified by the object node taken as parameter. It takes
	 * an additional parameter (the node type) to the previous method
	 * @param node
	 * @param newNodeName
	 * @param nodeType
	 */
	public static boolean addNode(Node node, String newNodeName, String nodeType){
		
		Node newNode = null;
		
		try {
			newNode = node.addNode(newNodeName, nodeType);
		} catch (Exception e) {
			e.printStackTrace();
			
			//Undo all the changes in the local node
			try {
				node.refresh(false);
				return false;
			} catch (Exception refreshException) {
				refreshException.printStackTrace();
				return false;
			}
			
		}
		
		try {
			newNode.getSession().save();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			
			//Undo all the changes in the local node
			try {
				node.refresh(false);
				return false;
			} catch (Exception refreshException) {
				refreshException.printStackTrace();
				return false;
			}
			
		}
		
		
	}
	
	
	/**
	 * This method removes the node indicated by the String name taken as parameter
	 * @param session
	 * @param nodePathRelativeFromRoot
	 * @return
	 */
	public static boolean removeNode(Session session, String nodePathRelativeFromRoot){
		
		Node rootNode = null;
		Node nodeToBeRemoved = null;
		
		try {
			rootNode = session.getRootNode();
		} catch (RepositoryException rootNodeException) {
			rootNodeException.printStackTrace();
			return false;
		}
		
		// A path that cannot be resolved gives null here, so a missing node is reported as false
		// without touching the session.
		nodeToBeRemoved = getNode(rootNode, nodePathRelativeFromRoot);
		
		if(nodeToBeRemoved == null){
			return false;
		}else{
			
			try {
				nodeToBeRemoved.remove();
			} catch (Exception e) {
				e.printStackTrace();
				
				//Undo all the changes in the local node
				try {
					// A session-wide refresh discards all unsaved changes in the session,
					// including ones made before this call.
					session.refresh(false);
					return false;
				} catch (Exception refreshException) {
					refreshException.printStackTrace();
					return false;
				}
				
			}
			
			//At this point we have successfully removed a node from the current session, we
			//try to persist this modification in the database.
			try {
				// The removal exists only in the session until this save; if the save fails, the
				// refresh below brings the node back.
				session.save();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				
				//Undo all the changes in the local node
				try {
					session.refresh(false);
					return false;
				} catch (Exception refreshException) {
					refreshException.printStackTrace();
					return false;
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * This method reads the type of the node passed as parameter. The type is included in a
	 * default property of every node called jcr:primaryType. The type returned is a String
	 * that has the following format: "prefix:name"
	 */
	public static String readNodeType(Node node){
		
		Property nodeType = null;
		String nodeTypeString = null;
		
		try {
			// Every node carries jcr:primaryType, so null here points to a repository error rather
			// than an untyped node.
			nodeType = node.getProperty("jcr:primaryType");
		} catch (PathNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (RepositoryException e) {
			e.printStackTrace();
			return null;
		}
		
		try {
			nodeTypeString = nodeType.getString();
			return nodeTypeString;
		} catch (ValueFormatException e) {
			e.printStackTrace();
			return null;
		} catch (RepositoryException e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	
	
	/**
	 * This method returns a String with all the mixin types of the node taken as a parameter. 
	 * The mixin types are included in a default property of every node called jcr:mixinTypes.
	 * The mixin types are returned as a unique string separating the types with a comma ",".
	 * When using this function, if obtain a null value as return, the deduction that 
	 * can normally be made is the node has no mixin types associated.
	 */
	public static String readNodeMixinTypes(Node node){
		
		return(readMultiValuedProperty(node, "jcr:mixinTypes"));
		
	}
	
	
	
	/**
	 * This method returns a String with all the exo permissions of the node taken as a parameter. 
	 * The permissions are included in a property included in most of the nodes called exo:permissions.
	 * The permissions are returned as a unique string separating the types with a comma ",".
	 */
	public static String readNodeExoPermissions(Node node){
		
		return(readMultiValuedProperty(node, "exo:permissions"));
		
	}
	
	
	/**
	 * This method returns a String composed of all the values of the property indicated by the name
	 * String passed in the parameter propertyName. The propertyName must correspond to a multi 
	 * valued property in the node passed as node.
	 */
	public static String readMultiValuedProperty(Node node, String propertyName){
		
		Property multiValuedProperty = null;
		String valuesString = "";
		
		try {
			multiValuedProperty = node.getProperty(propertyName);
		} catch (PathNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (RepositoryException e) {
			e.printStackTrace();
			return null;
		}
		
		//Retrieve the values from the property and create a unique String with all the values
		Value[] values;
		
		try {
			values = multiValuedProperty.getValues();
		} catch (ValueFormatException e) {
			e.printStackTrace();
			return null;
		} catch (RepositoryException e) {
			e.printStackTrace();
			return null;
		}
		
		// Values are joined with ", " and the whole is wrapped in parentheses: values "a" and "b"
		// give "(a, b)", and a property with no values gives "()". Null means the property is
		// absent or could not be read, never an empty list.
		for(int i = 0; i < values.length; i++){
			
			// The separator is added only once something is already in the string, so the first
			// value has no leading ", ".
			if(!valuesString.equals("")){
				valuesString = valuesString + ", ";
			}
			
			try {
				valuesString = valuesString + values[i].getString();
			} catch (ValueFormatException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return null;
			} catch (RepositoryException e) {
				e.printStackTrace();
				return null;
			}
			
		}
		
		//Return the String that contains the values
		return("(" + valuesString + ")");
		
	}
	

	
	/**
	 * Creates a string with a representation of the tree associated with the root node passed by argument.
	 * This method isn't recursive, it calls another auxiliary function with some parameters initialized
	 * @param node
	 * @return
	 */
	public static String printTree(Node node){
		
		// Starts at depth 0 with HTML non-breaking spaces as the indent unit and "<br/>" as the
		// line break, so the result is meant to be rendered as HTML.
		return(printTree(node, 0, "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp ", "<br/>"));
	
	}
	
	
	/**
	 * Auxiliary function to implement the printTree public method	
	 * @param node
	 * @param depth
	 * @return
	 */
	public static String printTree(Node node, int depth, String tab, String nextLine){
		
		//Initialize the string that will contain the result from the method
		String treeString = "";
		
		//Add as much indentations as the deep of the node is
		for(int i = 0; i < depth; i++){
			// A node at depth d gets d indents, while its properties get d + 1 below. At depth 2
			// the node line has two indents and each property line three.
			treeString = treeString + tab;
		}
		
		//Get the name of the root node, then add the name and the type of the node to the string,
		//separated by a " - ".
		
		String rootName;
		
		try {
			rootName = node.getName();
		} catch (RepositoryException e1) {
			e1.printStackTrace();
			return null;
		}
		
		// The repository root has an empty name, so it is shown with a fixed label instead of a
		// name and type.
		if(rootName != null && !rootName.equals("")){
			treeString = treeString + "[ " + rootName + " ] - " + readNodeType(node) + nextLine;
		}else{
			treeString = treeString + "[[ rootNode ]]" + nextLine;
		}
				
		//Create a list with all the childNodes from the current node and visit then with a
		//recursive function call.
		List<Node> nodeList = getChildNodes(node);
		// Children are printed, each with their whole subtree, before this node's own properties,
		// so the property names appear after the last descendant.
		Iterator<Node> it = nodeList.iterator();
		while(it.hasNext()){
			Node itNode = it.next();
			// Each recursive call adds one level of indentation. Tab and nextLine are passed
			// through unchanged so the whole tree uses the same format.
			treeString = treeString + printTree(itNode, depth+1, tab, nextLine);
		}
		
		//Get the properties of the root node and then display their names (as they have no type
		//associated)  
		List<Property> propertyList = getChildProperties(node);
		Iterator<Property> propertyIt = propertyList.iterator();
		while(propertyIt.hasNext()){
			Property itProperty = propertyIt.next();
			//Add the representation of the property to the string that we will return
			for(int i = 0; i <= depth; i++){
				treeString = treeString + tab;
			}
			
			try {
				treeString = treeString + itProperty.getName() + nextLine;
			} catch (RepositoryException e) {
				e.printStackTrace();
				return null;
			}
			
		}
		
		return treeString;
		
		
	}
	
	
	/**
	 * This method retrieves the uuid of the node taken as argument
	 * @param node
	 * @return
	 */
	public static String getUUID(Node node){
		
		String UUID = null;
		
		try {
			
			// jcr:uuid exists only on referenceable nodes; for any other node this lookup fails
			// and the method returns null.
			Property property = node.getProperty("jcr:uuid");
			UUID = property.getString();
			
		} catch (PathNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (ValueFormatException e) {
			e.printStackTrace();
			return null;
		} catch (RepositoryException e) {
			e.printStackTrace();
			return null;
		} 
		
		//The conversions were successfull, so we return the uuid that we were looking for:
		return(UUID);
		
	}
	
	
	/**
	 * This method determines wether a property is multivalued or not
	 * @param property
	 * @return false if the property is mono valued, true if it is
	 */
	public static boolean isMultiValued(Property property){
		
		try {
			// getValues throws ValueFormatException when the property holds a single value, so
			// that exception alone is the signal for false; it is the only branch that does not
			// print a trace.
			property.getValues();
		} catch (ValueFormatException e) {
			return false;
		} catch (RepositoryException e) {
			e.printStackTrace();
			return false;
		} 
		
		return true;
		
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * This method takes a node path, a session and a string that represents the path of where the file
	 * would be storaged. It creates that file in the specified path and writes the document view of the node
	 */
	public static void exportDocView(String nodePath, Session session, String fileAddress){
		
		BufferedOutputStream bufferedOutputStream = null;
		File file = new File(fileAddress);
		
		//Create the file if it doesn't exist yet
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		
		try {
			// FileOutputStream truncates a file that already exists, so an earlier export at the
			// same address is overwritten.
			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}	
		
		try {
			// The flags skip binary property values and export the whole subtree below nodePath,
			// not just the node itself.
			session.exportDocumentView(nodePath, bufferedOutputStream, true, false);
		} catch (PathNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RepositoryException e) {
			e.printStackTrace();
		}	
		
		try {
			bufferedOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		return;
		
	}
	

	
	/**
	 * This method takes a node path, a session and a string that represents the path of where the file
	 * would be storaged. It creates that file in the specified path and writes the system view of the node
	 */
	public static void exportSysView(String nodePath, Session session, String fileAddress){
		
		BufferedOutputStream bufferedOutputStream = null;
		File file = new File(fileAddress);
		
		//Create the file if it doesn't exist yet
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		
		try {
			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}	
		
		try {
			// Same flags as the document view: binary values are skipped and the subtree is
			// exported recursively.
			session.exportSystemView(nodePath, bufferedOutputStream, true, false);
		} catch (PathNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RepositoryException e) {
			e.printStackTrace();
		}	
		
		try {
			bufferedOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		return;
		
	}
	
	
	/**
	 * This method is responsible of executing queries and return the titles of the results as a
	 * String that will be returned
	 * @param session
	 * @param expression
	 * @param language
	 * @return
	 */
	public static String find(Session session, String expression, String language){
		
		QueryManager queryManager = null;
		
		//Initialize the results
		String results = "";
		
		try {
			queryManager = session.getWorkspace().getQueryManager();
		} catch (RepositoryException e) {
			e.printStackTrace();
			return null;
		}
		
		Query query = null;
		
		try {
			query = queryManager.createQuery(expression, language);
		} catch (InvalidQueryException e) {
			e.printStackTrace();
			return null;
		} catch (RepositoryException e) {
			e.printStackTrace();
			return null;
		}
		
		QueryResult queryResult = null;
		
		try {
			queryResult = query.execute();
		} catch (RepositoryException e) {
			e.printStackTrace();
			return null;
		}
		
		//Extract the nodes from the queryResult
		NodeIterator nodeIterator = null;
		
		try {
			nodeIterator = queryResult.getNodes();
		} catch (RepositoryException e) {
			e.printStackTrace();
			return null;
		}
		
		//Iterate through the nodes and generate a String with them
		while(nodeIterator.hasNext()){
			Node node = nodeIterator.nextNode();
			String nodeName = "";
			try {
				nodeName = node.getName();
			} catch (RepositoryException e) {
				e.printStackTrace();
			}
			
			//add the name to the result string
			results = results + "<br/>" + nodeName;
		}
		
		return(results);
		
	}
	
	
	/**
	 * This method receives a reference to the node where it will be added a file, and the file
	 * @param node
	 * @param file
	 * @param mimeType
	 * @return
	 */
	public static boolean saveFile(Node node, File file, String mimeType){
		
		Node fileNode = null;
		
		//Create the node that will containt the file
		try {
			// The file's own name becomes the node name, so a second file with the same name under
			// this node depends on whether the node type allows same-name siblings.
			fileNode = node.addNode(file.getName(), "nt:file");
		} catch (Exception e) {
			e.printStackTrace();
			
			try {
				node.refresh(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			return false;
			
		}
		
		//Create the node that will contain the data of the file
		Node jcrContent = null;
		try {
			// An nt:file node keeps its bytes in a child named jcr:content; getFile reads them
			// back from the same path.
			jcrContent = fileNode.addNode("jcr:content", "nt:resource");
		} catch (Exception e) {
			e.printStackTrace();
			
			try {
				node.refresh(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			return false;
			
		}
		
		//We create the inputStream and the Date for the file
		FileInputStream in;
		
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			try {
				node.refresh(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return false;
		}
		
		Calendar calendar = new GregorianCalendar();
		
		//Here we generate the needed data in the nt:resource node
		try {
			jcrContent.setProperty("jcr:data", in);
			// setProperty has already read the stream into the property, so it can be closed
			// before the remaining properties are set.
			in.close();
			// The timestamp is the time of the upload, not the file's own modification time on
			// disk.
			jcrContent.setProperty("jcr:lastModified", calendar);
			jcrContent.setProperty("jcr:mimeType", mimeType);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				node.refresh(false);
				in.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return false;
		}
		
		//At this point we try to make persistent all the changes added to the session
		
		try {
			// Nothing is persisted until this save; any earlier failure is undone by refreshing
			// the parent node.
			fileNode.getSession().save();
			jcrContent.getSession().save();
			return true;
		} catch (Exception e) {
			
			e.printStackTrace();
			try {
				node.refresh(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			return false;
			
		}
		
	}
	
	
	
	/**
	 * This method receives a reference to the node where it will be added a file, and the content
	 * and name of the file
	 * @param node
	 * @param data
	 * @param name
	 * @param mimeType
	 * @return
	 */
	public static boolean saveFile(Node node, byte[] data, String name, String mimeType){
		
		Node fileNode = null;
		
		//Create the node that will containt the file
		try {
			fileNode = node.addNode(name, "nt:file");
		} catch (Exception e) {
			e.printStackTrace();
			
			try {
				node.refresh(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			return false;
			
		}
		
		//Create the node that will contain the data of the file
		Node jcrContent = null;
		try {
			jcrContent = fileNode.addNode("jcr:content", "nt:resource");
		} catch (Exception e) {
			e.printStackTrace();
			
			try {
				node.refresh(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			return false;
			
		}
		
		//We create the inputStream and the Date for the file
		ByteArrayInputStream in;
		
		
		try {
			in = new ByteArrayInputStream(data);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				node.refresh(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return false;
		}
		
		Calendar calendar = new GregorianCalendar();
		
		//Here we generate the needed data in the nt:resource node
		try {
			// The whole byte array becomes the binary value. An empty array gives a zero-length
			// jcr:data.
			jcrContent.setProperty("jcr:data", in);
			jcrContent.setProperty("jcr:lastModified", calendar);
			jcrContent.setProperty("jcr:mimeType", mimeType);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				node.refresh(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return false;
		}
		
		//At this point we try to make persistent all the changes added to the session
		
		try {
			fileNode.getSession().save();
			jcrContent.getSession().save();
			return true;
		} catch (Exception e) {
			
			e.printStackTrace();
			try {
				node.refresh(false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			return false;
			
		}
		
	}
	
	
	/**
	 * This method receives a node, extracts its data and creates a file representing that node
	 * in the local machine. The directory parameter must be an absolute path, not a relative one
	 * @param node
	 * @param directoryPath
	 * @return
	 */
	public static boolean getFile(Node node, String directoryPath){
		
		try {
			// The file name is the node name, joined to the directory with "/".
			directoryPath = directoryPath + "/" + node.getName();
			System.out.println("PATH TO THE FILE THAT WILL BE CREATED: " + directoryPath);
		} catch (RepositoryException e) {
			e.printStackTrace();
			return false;
		}
		
		File file = new File(directoryPath);
		FileOutputStream out = null;
		InputStream in = null;
		BufferedOutputStream bufferedOutput = null;
		BufferedInputStream bufferedInput = null;
		Property property = null;
		
		
		//Instance the property where the data is stored
		try {
			// Expects the nt:file layout written by saveFile: the binary sits under jcr:content.
			property = node.getProperty("jcr:content/jcr:data");
		} catch (PathNotFoundException pathNotFoundException) {
			pathNotFoundException.printStackTrace();
			return false;
		} catch (RepositoryException repositoryException) {
			repositoryException.printStackTrace();
			return false;
		}
		
		//If the file doesnt exists, we create it and copy the content
		if(!file.exists()){
			
			//At this point we know the file doesnt exists, so we create it.
			try {
				file.createNewFile();
			} catch (IOException ioException) {
				ioException.printStackTrace();
				return false;
			}
			
			//Here we create the input streams for creating the file with its correspondent content
			try {
				in = property.getStream();
			} catch (ValueFormatException valueFormatException) {
				valueFormatException.printStackTrace();
				return false;
			} catch (RepositoryException repositoryException) {
				repositoryException.printStackTrace();
				return false;
			}
			
			try {
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				try {
					in.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				return false;
			}
			
			//Here we add input and output streams to make easier and faster the copy and 
			//transfer of that content from the property to the output file
			bufferedInput = new BufferedInputStream(in);
			bufferedOutput = new BufferedOutputStream(out);
			
			int input = 0;
			
			try {
				input = bufferedInput.read();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			// Bytes are copied one at a time until read returns -1 at end of stream; the buffers
			// keep this from hitting the disk for each byte.
			while(input != -1){
				try {
					bufferedOutput.write(input);
					input = bufferedInput.read();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			
			//We have the final step here, which is closing the streams
			try {
				// Closing the output flushes its buffer, so the file is complete only after this
				// succeeds.
				bufferedOutput.close();
				bufferedInput.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			return true;
			
		}else{
			
			//The file already exists, so nothing is written
			return false;
			
		}
		
	}
	
	
	/**
	 * This method receives a node and returns a buffered stream over the data stored in its
	 * jcr:content/jcr:data property
	 * @param node
	 * @return
	 */
	public static BufferedInputStream getFile(Node node){
		
		InputStream in = null;
		BufferedInputStream bufferedInput = null;
		Property property = null;
		
		//Instance the property where the data is stored
		try {
			property = node.getProperty("jcr:content/jcr:data");
		} catch (PathNotFoundException pathNotFoundException) {
			pathNotFoundException.printStackTrace();
			return null;
		} catch (RepositoryException repositoryException) {
			repositoryException.printStackTrace();
			return null;
		}
		
		//Here we create the input stream over the content of the property
		try {
			in = property.getStream();
		} catch (ValueFormatException valueFormatException) {
			valueFormatException.printStackTrace();
			return null;
		} catch (RepositoryException repositoryException) {
			repositoryException.printStackTrace();
			return null;
		}
		
		//Create the BufferedInputStream
		bufferedInput = new BufferedInputStream(in);
	
		// The caller owns the returned stream and has to close it.
		return bufferedInput;
		
	}
	
	
	
	

	
	
	
	
	
	
	
	
	
	
	
}
