package com.ralnoro.services.information.metadata.lookup.utils;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryDef;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

public class Files {

	public static String resolveSlashes(String location) {
		
		return location.replace('\\', '/');
	}

	/**
	 * Concatenates two strings properly
	 * 
	 * @param given
	 * @param analyze
	 * @return the logical, non-duplicative slashes that are required
	 */
	public static String concat(String given, String analyze) {
		// Exactly one slash joins the parts: "a"+"b", "a/"+"b", "a"+"/b" and "a/"+"/b" all give
		// "a/b". An empty second part still gets a slash, so "a"+"" gives "a/".
		StringBuilder sb = new StringBuilder();

		sb.append(given);

		// (1) beginning of the second given value trumps the end of the passed
		// value; a slash on both sides is kept once
		if (analyze.startsWith("/")) {
			sb.append(given.endsWith("/") ? analyze.substring(1) : analyze);
		}
		// (2) end of the first value trumps the beginning of the second
		else if (given.endsWith("/")) {
			sb.append(analyze);
		}
		else {
			sb.append('/').append(analyze);
		}

		return sb.toString();
	}

	/**
	 * Takes the key [that may be of any format], with backslashes turned into
	 * slashes. If it already names a WebDAV repository it is returned as is,
	 * otherwise it is converted.
	 * 
	 * @param app
	 *            - the UserContext
	 * @param location
	 *            - the string presentation of the metadata object.
	 * 
	 * @return the PathUrl; null value if the conversion fails.
	 */
	public static PathUrl ensure92formatted(UserContextInterface app,
		String location) {
		// Backslashes become slashes before PathUrl parses the location.
		PathUrl url = new PathUrl(resolveSlashes(location));
		url = ensure92formatted(app, url);
		return url;
	}

	/**
	 * Takes the key [that may be of any format]. If it already names a WebDAV
	 * repository it is returned as is, otherwise it is converted.
	 * 
	 * @param app
	 *            - the UserContext
	 * @param url
	 *            - the PathUrl
	 * 
	 * @return the PathUrl; null value if the url is null or the conversion
	 *         fails.
	 */
	public static PathUrl ensure92formatted(UserContextInterface app,
		PathUrl url) {
		if (null == url)
			return null;

		try {
			/*
			 * A url whose repository is a "dav" repository needs no
			 * conversion.
			 */

			InformationServiceInterface infoService = UserContext
				.getInformationService();

			List<RepositoryDef> reposDefList = infoService.getReposDefs();
			RepositoryDef nextDef;
			for (Iterator<RepositoryDef> iterator = reposDefList.iterator(); iterator
				.hasNext();) {
				nextDef = iterator.next();

				// Repository names compare case-insensitively, but the protocol must be exactly
				// "dav".
				if (nextDef.getName().equalsIgnoreCase(url.getRepository())
					&& nextDef.getProtocol().equals("dav")) {
					return url;
				}
			}
		}
		catch (ServiceException e) {

			// Lookup failures are only logged; the url then goes through conversion as if it were
			// not "dav".
			e.printStackTrace();
		}
		catch (RemoteException e) {

			e.printStackTrace();
		}

		/*
		 * it's not already in "dav" format, so, we need to convert it
		 */
		PathUrl result = null;
		try {
			// Any conversion failure is logged and yields null.
			result = PathUrl.newPathUrlFromExistingUrl(
				app.getAuthServer(), url);
		}
		catch (Exception e) {

			e.printStackTrace();
		}

		return result;		
	}
}
