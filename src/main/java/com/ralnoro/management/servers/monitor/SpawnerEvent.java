package com.ralnoro.management.servers.monitor;

import java.util.EventObject;

/**
 * The <code>SpawnerEvent</code> is translated from the underlying
 * <code>ServerStart</code>, <code>ServerEnd</code> and
 * <code>ServerFailed</code> spawner events.
 * 
 * The three event types START, END and FAIL represent the underlying types
 * received from the spawner events.
 * 
 * In addition to the event type, this class also carries as
 * context the ID and name (<code>String</code>s) of the server component
 * causing the event.
 * 
 */
public class SpawnerEvent extends EventObject {

    /** Indicates a 'server start' event */
    final static public int START = 0;

    /** Indicates a 'server stop' event */
    final static public int END   = 1;

    /** Indicates a 'server failed' event */
    final static public int FAIL  = 2;

    /** Event type */
    private int             m_type = -1;

    /** Object server ID */
    private String          m_strID = null;

    /** Object server name */
    private String          m_strName = null;

    /**
     * Fixed so the serialized form stays compatible while the fields are unchanged. This class
     * extends EventObject, which is Serializable.
     */
    private static final long serialVersionUID = 6860156196789126094L;

    /**
     * Initializes an immutable instance of <code>SpawnerEvent</code>.
     * 
     * @param oSource
     *            An <code>Object</code> that identifies the source of the
     *            event.
     * @param type
     *            An <code>int</code> identifying the type of the event.
     *            Type can be one of the following: SpawnerEvent.START,
     *            SpawnerEvent.END, SpawnerEvent.FAIL
     * @param ID
     *            A <code>String</code> identifying the object server.
     * @param name
     *            A <code>String</code> identifying the object server.
     */
    public SpawnerEvent(Object oSource, int type, String ID, String name) {
        super(oSource);

        // Only the three declared constants are accepted. Any other value fails here, so a built
        // event never keeps the initial type of -1.
        switch (type) {
            case START:
            case END:
            case FAIL:
                // ID and name are stored as given and may be null. FAIL events from the spawner
                // listeners pass a null ID.
                m_type = type;
                m_strID = ID;
                m_strName = name;
                break;
            default:
                throw new IllegalArgumentException("Argument 'type' should " +
                        "be one of the following: SpawnerEvent.START, SpawnerEvent.END, SpawnerEvent.FAIL");
        }
    }

    /**
     * Returns the type of this event (START, END, or FAIL).
     * 
     * @return <code>int</code> Event type
     */
    public int getType() {
        // Always START, END or FAIL, because the constructor rejects every other value.
        return m_type;
    }

    /**
     * Returns the ID of the object server associated with this event.
     * 
     * @return <code>String</code> with the server ID
     */
    public String getID() {
        return m_strID;
    }

    /**
     * Returns the name of the object server associated with this event.
     * 
     * @return <code>String</code> with the server name
     */
    public String getName() {
        return m_strName;
    }

}
