// Stand-in for the information service's authentication server: the metadata server a user signed in to, searched through the metadata stand-in's repository.
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdOMRConnection;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdRepositoryFile;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentity;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The server a user authenticated against. A search runs the filter's metadata query (type,
 * template, XMLSELECT; its repository, or every repository) against the metadata stand-in and
 * hands back the objects found as information-service metadata objects. One-time passwords go only
 * to a user whose user ID and password match a Login of the repository; each is good for one use.
 */
public class MetadataAuthServer implements ServerInterface {
	private static final SecureRandom RANDOM = new SecureRandom();
	/** The one-time passwords issued and not yet used, each as user id and password. */
	private static final Set<List<String>> s_issued = Collections.synchronizedSet(new HashSet<List<String>>());

	private final UserContextInterface m_user;

	public MetadataAuthServer(UserContextInterface user) {
		m_user = user;
	}

	public List search(FilterInterface filter) throws ServiceException, RemoteException {
		List<String> reposIds = new ArrayList<String>();
		String options = (filter.getOMRTemplate() == null ? "" : filter.getOMRTemplate()) + filter.getXMLSelectString();
		List<Object> found = new ArrayList<Object>();
		try {
			if (filter.getOMRRepository() != null) {
				reposIds.add(filter.getOMRRepository());
			} else {
				for (Element repos : MdRepositoryFile.current().getRepositories()) {
					reposIds.add(repos.getAttribute("Id"));
				}
			}
			MdObjectStore store = Workspace.getMdFactory().createObjectStore();
			MdOMIUtil util = Workspace.getMdFactory().getOMIUtil();
			for (String reposId : reposIds) {
				for (Object obj : util.getMetadataObjectsSubset(store, reposId, filter.getOMRType(), MdOMIUtil.OMI_XMLSELECT, options)) {
					found.add(wrap((Root) obj, reposId));
				}
			}
		} catch (MdException exc) {
			throw new ServiceException(exc, exc.getLocalizedMessage());
		}
		return found;
	}

	public UserIdentityInterface generatePassword(String serverName) throws ServiceException, RemoteException {
		List<?> identities = m_user.getIdentities();
		if (identities.isEmpty()) {
			throw new ServiceException("The user is not signed in.");
		}
		UserIdentityInterface primary = (UserIdentityInterface) identities.get(0);
		try {
			if (!MdOMRConnection.isLogin((String) primary.getPrincipal(), (String) primary.getCredential())) {
				throw new ServiceException("The user ID or password of user " + primary.getPrincipal() + " is not valid.");
			}
		} catch (MdException exc) {
			throw new ServiceException(exc, exc.getLocalizedMessage());
		}
		byte[] token = new byte[12];
		RANDOM.nextBytes(token);
		StringBuilder password = new StringBuilder("otp:");
		for (byte b : token) {
			password.append(String.format("%02x", b & 0xff));
		}
		s_issued.add(Arrays.asList((String) primary.getPrincipal(), password.toString()));
		return new UserIdentity((String) primary.getPrincipal(), password.toString(), primary.getDomain(), false);
	}

	/** Uses up a one-time password issued to the user; false when none such is left. */
	public static boolean useOneTimePassword(String user, String password) {
		return s_issued.remove(Arrays.asList(user, password));
	}

	private static MetadataInterface wrap(Root obj, String reposId) {
		if (obj instanceof LogicalServer) {
			return new InfoLogicalServer(obj, reposId);
		} else if (obj instanceof ServerComponent) {
			return new InfoServer((ServerComponent) obj, reposId);
		}
		return new InfoMetadata(obj, reposId, obj.getClass().getInterfaces()[0].getSimpleName());
	}

	/** A metadata object of the repository, read through the metadata stand-in. */
	static class InfoMetadata implements MetadataInterface {
		protected final Root m_obj;
		private final String m_reposId;
		private final String m_type;

		InfoMetadata(Root obj, String reposId, String type) {
			m_obj = obj;
			m_reposId = reposId;
			m_type = type;
		}

		public String getName() throws RemoteException {
			return m_obj.getName();
		}

		public String getType() throws RemoteException {
			return m_type;
		}

		public String getIdentifier() throws RemoteException {
			return m_obj.getFQID();
		}

		public String getReposId() throws RemoteException {
			return m_reposId;
		}

		/** The repository is not modelled by this stand-in. */
		public RepositoryInterface getRepository() throws ServiceException, RemoteException {
			return null;
		}

		/** Server definitions are not kept in folders. */
		public FolderInterface getParent() throws ServiceException, RemoteException {
			return null;
		}

		/** Objects read from the repository are stored ones, never new. */
		public int getState() throws RemoteException {
			return 0;
		}

		/** The object is read-only here: there is nothing to write back. */
		public void update() throws ServiceException, RemoteException {
		}
	}

	static class InfoLogicalServer extends InfoMetadata implements LogicalServerInterface {
		InfoLogicalServer(Root obj, String reposId) {
			super(obj, reposId, "LogicalServer");
		}
	}

	/** A server component; it serves the logical servers that use it. */
	static class InfoServer extends InfoMetadata implements com.ralnoro.services.information.metadata.ServerInterface {
		InfoServer(ServerComponent obj, String reposId) {
			super(obj, reposId, "ServerComponent");
		}

		public List getServed() throws ServiceException, RemoteException {
			List<Object> served = new ArrayList<Object>();
			AssociationList usedBy = ((ServerComponent) m_obj).getUsedByComponents();
			for (Object component : usedBy) {
				if (component instanceof LogicalServer) {
					served.add(new InfoLogicalServer((DeployedComponent) component, getReposId()));
				}
			}
			return served;
		}
	}
}
