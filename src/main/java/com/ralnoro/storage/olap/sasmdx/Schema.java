package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iom.SASMDX.ISession;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.SchemaInterface;

/**
 * The <code>Schema</code> class models the cube schema of the metadata
 * definition.
 * 
 * @see com.ralnoro.storage.olap.SchemaInterface
 */
@SASScope(value = "ALL")
public class Schema implements SchemaInterface
{
	/**
	 * The business name of the schema.
	 */
	@SASScope
	protected String label;

	/**
	 * The internal name of the schema.
	 */
	@SASScope
	protected String name;

	/**
	 * The metadata to which this object belongs.
	 */
	@SASScope
	protected MetadataInterface metadata;

	/**
	 * Reference to the OLAP Server Connection.
	 */
	@SASScope
	protected ISession _session;

	/**
	 * The <code>Filter</code> object that identifies the schema.
	 */
	@SASScope
	protected Filter filter;

	/**
	 * Constructs a new <code>Schema</code> with the specified parameters.
	 * 
	 * @param metadata
	 *            The metadata to which this object belongs.
	 * @param session
	 *            The connection context to which the metadata belongs.
	 * @param schemaName
	 *            The internal name of the schema, also used as its label.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	@SASScope
	public Schema(MetadataInterface metadata, ISession session,
			String schemaName) throws OLAPException
	{
		this.metadata = metadata;
		_session = session;
		// The schema name doubles as its label; no separate caption is kept.
		label = schemaName;
		name = schemaName;
	}

	/**
	 * Returns the internal name of the schema.
	 * 
	 * @return The internal name of the schema.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public String getName() throws OLAPException
	{
		return name;
	}

	/**
	 * Returns the business name of the schema.
	 * 
	 * @return The business name of the schema.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public String getLabel() throws OLAPException
	{
		return label;
	}

	/**
	 * Returns an array of cube metadata objects available within this schema.
	 * 
	 * @return An array of cube metadata objects available within this schema.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public CubeInterface[] getCubes() throws OLAPException
	{
		// Cubes are looked up with this schema's filter, so the list is limited to this schema by
		// name.
		return RemoteMetadata.CubeMetadata(metadata, _session, getFilter());
	}

	/**
	 * Returns a filter that identifies this object.
	 * 
	 * @return A filter that identifies this object.
	 * @throws OLAPException
	 *             if there is an OLAP failure.
	 */
	public synchronized Filter getFilter() throws OLAPException
	{
		// Built once and reused; synchronized so concurrent callers get the same instance.
		if (filter == null)
		{
			filter = new Filter();
			filter.setSchemaName(name);
		}

		return filter;
	}

	/**
	 * Returns the metadata to which this object belongs.
	 * 
	 * @return The metadata to which this object belongs.
	 * @throws OLAPException
	 */
	public MetadataInterface getMetadata() throws OLAPException
	{
		return this.metadata;
	}
}
