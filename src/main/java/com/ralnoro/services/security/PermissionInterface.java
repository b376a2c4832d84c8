package com.ralnoro.services.security;

import com.ralnoro.codepolicy.BinaryCompatibilityOnly;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.io.Serializable;

/**
 * A permission that represents ownership of an authorization setting to
 * access a repository or connector.
 */
@SASScope("ALL")
@BinaryCompatibilityOnly
public interface PermissionInterface extends Serializable {

    /** Permission grants the action specified in the action field. */
    public static String TYPE_GRANT = "GRANT"; //$NON-NLS-1$
    /** Permission denies the action specified in the action field. */
    public static String TYPE_DENY = "DENY"; //$NON-NLS-1$
    /** Permission removes any setting to grant or deny the action specified in the action field. */
    public static String TYPE_REMOVE = "REMOVE"; //$NON-NLS-1$

    /** ReadMetadata permission - grants or denies the right to read
     *  the metadata of a repository. */
    public static final String PERMISSION_READMETADATA = "ReadMetadata"; //$NON-NLS-1$
    /** WriteMetadata permission - grants or denies the right to write metadata to
     *  a repository. */
    public static final String PERMISSION_WRITEMETADATA = "WriteMetadata"; //$NON-NLS-1$
    /** AdminMetadata permission - grants or denies the right to administer
     *  a metadata repository. */
    public static final String PERMISSION_ADMINMETADATA = "AdminMetadata"; //$NON-NLS-1$
    /** WriteMemberMetadata permission - grants or denies the right to write
     *  metadata member objects to a repository. */
    public static final String PERMISSION_WRITEMEMBERMETADATA = "WriteMemberMetadata"; //$NON-NLS-1$
    /** Administer permission - grants or denies the right to administer a
     *  repository or connector. */
    public static final String PERMISSION_ADMINISTER = "Administer"; //$NON-NLS-1$
    /** AlterTable permission - grants or denies an identity the right to alter the
     *  schema of an existing connector table. */
    public static final String PERMISSION_ALTER_TABLE = "Alter Table"; //$NON-NLS-1$
    /** CheckinMetadata permission - grants or denies the right to check in changes
     *  to metadata objects in a repository. */
    public static final String PERMISSION_CHECKINMETADATA = "CheckInMetadata"; //$NON-NLS-1$
    /** Create permission - grants or denies an identity the right to create
     *  a class of objects in a repository. */
    public static final String PERMISSION_CREATE = "Create"; //$NON-NLS-1$
    /** CreateTable permission - grants or denies an identity the right to create
     *  a table for a connector. */
    public static final String PERMISSION_CREATE_TABLE = "Create Table"; //$NON-NLS-1$
    /** Delete permission - grants or denies the right to delete rows from
     *  a connector. */
    public static final String PERMISSION_DELETE = "Delete"; //$NON-NLS-1$
    /** DropTable permission - grants or denies an identity the right to drop
     *  a table for a connector. */
    public static final String PERMISSION_DROP_TABLE = "Drop Table"; //$NON-NLS-1$
    /** Execute permission - grants or denies the right to run a connector. */
    public static final String PERMISSION_EXECUTE = "Execute"; //$NON-NLS-1$
    /** Insert permission - grants or denies the right to insert rows
     *  into a connector. */
    public static final String PERMISSION_INSERT = "Insert"; //$NON-NLS-1$
    /** Read permission - grants or denies the right to read data from a
     *  connector. */
    public static final String PERMISSION_READ = "Read"; //$NON-NLS-1$
    /** References permission - grants or denies an identity the right create
     *  new foreign keys to a table. */
    public static final String PERMISSION_REFERENCES = "References"; //$NON-NLS-1$
    /** Select permission - grants or denies the right to select rows from
     *  a connector. */
    public static final String PERMISSION_SELECT = "Select"; //$NON-NLS-1$
    /** Update permission - grants or denies the right to update rows
     *  in a connector. */
    public static final String PERMISSION_UPDATE = "Update"; //$NON-NLS-1$
    /** Write permission - grants or denies the right to write to a repository or
     *  connector. */
    public static final String PERMISSION_WRITE = "Write"; //$NON-NLS-1$

    /**
     * Returns the type of permission.
     *
     * @return the access control type for a permission - GRANT or DENY.
     */
    public String getType();

    /**
     * Returns the action granted in the permission.
     *
     * @return the action granted in the permission.
     */
    public String getAction();

    /**
     * Returns the metadata object with which a permission is associated.
     *
     * @return the metadata object with which a permission is associated.
     */
    public MetadataInterface getOwningObject();
};
