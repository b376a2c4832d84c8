package com.ralnoro.services.information.metadata;

import com.ralnoro.codepolicy.BinaryCompatibilityOnly;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.util.XMLUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class extends the Filter class by adding the expected type of a server.
 */
@SASScope("ALL")
@BinaryCompatibilityOnly
public class ServerFilter extends Filter
{
	private static final long serialVersionUID = 4717523970119218867L;
	private static final int SELECT_BUFFER_INIT = 128;

	private static final String SERVER_TEMPLATE = "<Templates>\n<DeployedComponent Name=\"\" >\n" + 
                   "  <PropertySets/>\n" +
                   "  <Properties/>\n" + 
                   "  <SourceConnections/>\n" + 
                   "  <ProviderConnections/>\n" + 
                   "  <AssociatedMachine/>\n" + 
                   "</DeployedComponent>\n" + 
                   "</Templates>";

	/**
	 * Value for the any server type. 
	 */
	public static final int SERVER_ANY	   =  0x00000000;

	/**
	 * Value for the LDAP server type. 
	 */
	public static final int SERVER_LDAP	   =  0x00000001;

	/**
	 * Value for the OMI server type. 
	 */
   public static final int SERVER_OMI	   =  0x00000002;

   /**
    * Value for the DAV server type. 
    */
   public static final int SERVER_DAV	   =  0x00000004;

   /**
    * Value for the Workspace server type. 
    */
   public static final int SERVER_WORKSPACE =  0x00000008;

   /**
    * Value for the Stored Process server type. 
    */
   public static final int SERVER_STOREDPROCESS = 0x00000010;

   /**
  	* Value for the MDx server type. 
  	*/
   public static final int SERVER_MDX = 0x00000020;

   /**
  	* Value for the Global Management server type. 
  	*/
   public static final int SERVER_GMS = 0x00000040;

   /**
 	* Value for the MQX server type. 
 	*/
  public static final int SERVER_MQX = 0x00000080;

   /**
 	* Value for the FTP server type. 
 	*/
     public static final int SERVER_FTP = 0x00000100;
  
	private int _type = 0;

	private List protocols = new ArrayList();

	// Default constructor
	public ServerFilter()
	{
		super();

		// Only the default constructor adds "omi"; the parameterized constructor leaves the
		// protocol list empty.
		protocols.add("omi");

		// Set the object type of the filter
		setType("Server");
	}

	// Parameterized constructor
	public ServerFilter(String from, int how, String to)
	{
		// Unlike the default constructor, this adds no protocol, so getProtocols returns an empty
		// list for filters built this way.
		super(from,how,to);

		// Set the object type of the filter
		setType("Server");
	}

	public String getOMRType()
	{
		return "ServerComponent";
	}

	public String getLDAPType()
	{
		return "sasServer";
	}

	/**
	 * Sets the server type.
	 * 
	 * @param type An integer that specifies a server type constant in this class 
	 *             or can be a result of a logically-ORing a number of server types.
	 */
	public void setServerType(int type)
	{
		// Zero means SERVER_ANY, so getXMLSelectString adds no class clause. Example: SERVER_OMI |
		// SERVER_DAV = 0x6 selects both types.
		_type = type;
	}

	/**
	 * Gets the server type.
	 * 
	 * @return An integer that specifies the server type or can be a result of an 
	 * integer that is a result of a logically-ORing a number of server types.
	 */
	public int getServerType()
	{
		return _type;
	}

	public String getXMLSelectString()
	{
		StringBuffer buffer = new StringBuffer(SELECT_BUFFER_INIT);
		String name = getName();
		boolean hasClause = false;

		// With no name and type 0 this appends nothing and returns an empty string; the template
		// is also left unset.
		if (name != null || _type != 0)
		{
			buffer.append("<XMLSelect Search=\"*[");

			if (name != null)
			{
				// The name is normalized before it goes inside the single-quoted attribute test.
				buffer.append("@Name='" + 
											XMLUtil.normalize(name) + '\'');
				hasClause = true;
			}

			if (_type != 0)
			{
				if (hasClause == true)
				{
					// Joins the name test to the type tests; the type tests are parenthesized,
					// so AND binds to all of them.
					buffer.append(" AND (");
				}

				// Tracks the first type clause so " OR" goes only between type clauses and never
				// right after " AND".
				boolean firstClause = true;

				// Each set bit adds one class test, in this fixed order. Example: type 0x3 with no
				// name gives "*[ @ClassIdentifier='LDAP' OR @ClassIdentifier=...]".
				if ((_type & SERVER_LDAP) != 0)
				{
					if (hasClause == true && firstClause != true)
					{
						buffer.append(" OR");
					}

					buffer.append(" @ClassIdentifier='LDAP'");
					hasClause = true;
					firstClause = false;
				}

				if ((_type & SERVER_OMI) != 0)
				{
					if (hasClause == true && firstClause != true)
					{
						buffer.append(" OR");
					}

					buffer.append(" @ClassIdentifier='0217e202-b560-11db-ad91-001083ff6836'");
					hasClause = true;
					firstClause = false;
				}

				if ((_type & SERVER_DAV) != 0)
				{
					if (hasClause == true && firstClause != true)
					{
						buffer.append(" OR");
					}

					buffer.append(" @ClassIdentifier='DAC0D7F0-10DA-11D6-8816-AA0004006D06'");
					hasClause = true;
					firstClause = false;
				}

			  // The FTP bit, 0x100, is tested here, before WORKSPACE, so the clause order does not
			  // follow bit order.
			  if ((_type & SERVER_FTP) != 0)
	       {
	          if (hasClause == true && firstClause != true)
	          {
	             buffer.append(" OR");
	          }
	
	          buffer.append(" @ClassIdentifier='CBA26437-1577-4FF8-93F6-9B68B4DD8D2E'");
	          hasClause = true;
	          firstClause = false;
	       }
	       
				if ((_type & SERVER_WORKSPACE) != 0)
				{
					if (hasClause == true && firstClause != true)
					{
						buffer.append(" OR");
					}

					buffer.append(" @ClassIdentifier='440196d4-90f0-11d0-9f41-00a024bb830c'");
					hasClause = true;
					firstClause = false;
				}

            if ((_type & SERVER_STOREDPROCESS) != 0)
            {
               if (hasClause == true && firstClause != true)
               {
                  buffer.append(" OR");
               }
   
               buffer.append(" @ClassIdentifier='15931e31-667f-11d5-8804-00c04f35ac8c'");
               hasClause = true;
               firstClause = false;
            }

          if ((_type & SERVER_MDX) != 0)
      {
         if (hasClause == true && firstClause != true)
         {
            buffer.append(" OR");
         }

         buffer.append(" @ClassIdentifier='f3f46472-1e31-11d5-87c2-00c04f38f9f6'");
         hasClause = true;
         firstClause = false;
      }

       if ((_type & SERVER_GMS) != 0)
      {
         if (hasClause == true && firstClause != true)
         {
            buffer.append(" OR");
         }

         buffer.append(" @ClassIdentifier='9c186a64-83e4-11d2-b956-00c04f81993c'");
         hasClause = true;
         firstClause = false;
      }

        if ((_type & SERVER_MQX) != 0)
      {
         if (hasClause == true && firstClause != true)
         {
            buffer.append(" OR");
         }

         buffer.append(" @ClassIdentifier='8d9ef489-8d1e-11d2-b94f-00c04f8198c0'");
         hasClause = true;
         firstClause = false;
      }
				if (name != null) buffer.append(')');
			}

			buffer.append("]\" />\n");

			// The default template is set only when none is present, so a template set earlier by
			// a caller is kept.
			if (getOMRTemplate() == null)
			{
				setOMRTemplate(SERVER_TEMPLATE);
			}
		}

		return buffer.toString();
	}

	public String getDAVBasicSearchString()
	{
		return "UNSUPPORTED";
	}

	public String getDAVSQLString()
	{
		return "UNSUPPORTED";
	}

	public List getProtocols()
	{
		// Returns the live internal list, so changes made by a caller change this filter.
		return protocols;
	}
}
