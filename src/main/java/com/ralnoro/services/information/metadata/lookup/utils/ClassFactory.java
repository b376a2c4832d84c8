package com.ralnoro.services.information.metadata.lookup.utils;

import com.ralnoro.services.information.metadata.lookup.actions.ActionFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <p>
 * {@link ClassFactory} provides a generic <code>getFactoryClassName</code> method, modeled on the
 * factory lookup of the <b>javax.xml.parsers</b> package.
 * </p> 
 *
 */
public class ClassFactory
{
	/**
	 * <p>
	 * Retrieves information regarding a certain class desired. The <code>propertyName</code> is the System
	 * property which to search for the qualified class name. If that is not found or not set, then the
	 * resource skeleton will be scanned for.
	 * </p>
	 * <p>
	 * That resource is a reference to the <code>META-INF/services</code> hierarchy; the first line of the
	 * file named after the property is taken as the class-name.
     * </p>

	 * @param propertyName - system property variable
	 * @param loader - CodeBase factory
	 * @param attempt - attempt number; 0 reads the system property, 1 reads the service resource
	 * 
	 * @return String, the potential class-name either from the @code {System.getProperty} method or
	 * from the <code>/META-INF/services</code> resource if possible to retrieve.
	 */
    static public String getFactoryClassName( String propertyName, ClassLoader loader, int attempt )
    {    	
        String result = null;
        
        // Any attempt other than 0 or 1 returns null.
        switch( attempt )
        {
        	case 0:
	   	        result = System.getProperty( propertyName );
	   	        
	   	        break;
	   	        
        	case 1:
		        String serviceKey = 
		        	new StringBuilder().append( "META-INF/services/" ).append( propertyName ).toString();
		    
		    	try
		    	{
		    		// The relative name is tried first, then the name with a leading slash. The
		    		// slash matters when the loader is null and lookup goes through ActionFactory,
		    		// which resolves relative names against its own package.
		    		InputStream inStream = getResourceAsStream( loader, serviceKey );
	
		    		// retry as an absolute path
		    		if ( null == inStream )
		    			inStream = getResourceAsStream( loader, '/' + serviceKey );
		    		
		    		if ( inStream != null )
		    		{
			    		// The file is read with the platform default charset.
			    		BufferedReader rd = new BufferedReader( new InputStreamReader( inStream ) );
			    		// Only the first line is used, exactly as read, with no trimming and no
			    		// comment skipping. An empty file gives null.
			    		result = rd.readLine();
			    		rd.close();
		    		}
		    	} 
		    	catch( IOException e )
		    	{
		    		// unreadable resource: no class name
		    	}
        }

        // Null when the property is unset, the resource is missing, empty or unreadable, or the
        // attempt is out of range.
        return result;
    }
    
//
//Private - resource fetcher, Utility
//    
	/**
	 * Retrieves a resource from the code base factory
	 * 
	 * @param loader - CodeBase factory
	 * @param name - The package/path/name to the resource sought
	 * 
	 * @return resource
	 */
    private static InputStream getResourceAsStream( final ClassLoader loader, final String name )
    {
        return loader != null ? loader.getResourceAsStream( name ) : ActionFactory.class.getResourceAsStream( name );
    }
}
