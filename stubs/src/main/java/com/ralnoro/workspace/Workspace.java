// Stand-in for the client workspace: the shared metadata factory, the default logger, the application data folder, the user service.
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.services.deployment.CorePlatformServices;
import com.ralnoro.services.user.UserServiceInterface;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

public class Workspace
{
	private static final Workspace s_workspace = new Workspace();
	private static MdFactory s_mdFactory;

	/** Returns the workspace of this application. */
	public static Workspace getWorkspace()
	{
		return s_workspace;
	}

	/** Returns the metadata factory shared by the application, made on first use. */
	public static synchronized MdFactory getMdFactory()
	{
		if (s_mdFactory == null)
		{
			try
			{
				s_mdFactory = new MdFactoryImpl();
			}
			catch (MdException exc)
			{
				getDefaultLogger().error(exc.getLocalizedMessage(), exc);
			}
		}
		return s_mdFactory;
	}

	/** Returns the application's logger. */
	public static Logger getDefaultLogger()
	{
		return Logger.getLogger(Workspace.class);
	}

	/** Whether the application's logger takes debug messages. */
	public static boolean isDebug()
	{
		return getDefaultLogger().isDebugEnabled();
	}

	/** Logs a failed remote call. */
	public static void handleRemoteException(RemoteException exc)
	{
		getDefaultLogger().error(exc.getLocalizedMessage(), exc);
	}

	/** Returns the user's application data folder: APPDATA on Windows, else the home folder. */
	public static String getAppDataPath()
	{
		String appData = System.getenv("APPDATA");
		if (appData != null && System.getProperty("file.separator").equals("\\"))
			return appData;
		return System.getProperty("user.home");
	}

	/** Returns the platform's user service. */
	public UserServiceInterface getUserService()
	{
		return CorePlatformServices.getUserService();
	}
}
