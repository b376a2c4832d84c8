package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.ListFactory;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.ComponentLogFactoryInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectList;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

final class DefaultRelatedObjectListsHolder implements RelatedObjectListsHolder, ComponentLogFactoryInterface
{
    private PromptsReadingContext readingContext;
    // The object whose related object lists are held here.
    private PersistenceInterface _object;
    /**
     * Starts with room for one relationship and grows by two, so sizes run 1, 3, 5, and so on.
     */
    private static final int INITIAL_RELATIONSHIP_COUNT = 1;
    private static final int ROL_COUNT_INCREMENT = 2;

    // Relationship names parallel to _relatedObjectLists; a slot is set to null once it is consumed.
    private String[] _relationshipNames = new String[INITIAL_RELATIONSHIP_COUNT];
    private RelatedObjectList[] _relatedObjectLists = new RelatedObjectList[INITIAL_RELATIONSHIP_COUNT];
    private int _relationshipsCount;
    /**
     * Counts names not yet consumed; hasRelatedObjectsToBeConsumed and the lookups rely on it
     * matching the non-null slots.
     */
    private int _relationshipsCountRemainingToBeConsumed;
    private boolean _parserIsInterningStrings;



    public DefaultRelatedObjectListsHolder( PersistenceInterface object, PromptsReadingContext readingContext, 
            boolean parserIsInterningStrings, 
            RelatedObjectList[] rolsToStartWith )
    throws SAXException
    {
        this.readingContext = readingContext;
        _parserIsInterningStrings = parserIsInterningStrings;

        reinitializeForAdditionOfRelatedItemLists(object, rolsToStartWith);
    }


    /**
     * Reinitializes this holder for reuse with a new object, resetting the relationship counts and
     * adding the given related object lists.
     *
     * @param object The object whose related object lists are held.
     * @param rolsToStartWith The related object lists to add, or null.
     *
     * @throws org.xml.sax.SAXException If a relationship name is invalid.
     */
    public void reinitializeForAdditionOfRelatedItemLists( PersistenceInterface object, 
    		RelatedObjectList[] rolsToStartWith )throws SAXException
    {
        _object = object;
        // Resetting the counts reuses the arrays without clearing them; slots beyond the count are
        // ignored and overwritten by add.
        _relationshipsCount = 0;
        _relationshipsCountRemainingToBeConsumed = 0;
        if( rolsToStartWith != null )
        {
            int length = rolsToStartWith.length;
            for (int i = 0; i < length; i++ )
            {
                add( rolsToStartWith[i] );
            }
        }
    }

    public PromptsReadingContext getReadingContext()
    {
        return readingContext;
    }

    /**
     *{@inheritDoc}
     */
    public void add( RelatedObjectList rol ) throws SAXException
    {
        // Both arrays are grown together so an index always refers to the same relationship in
        // each.
        if( _relatedObjectLists.length == _relationshipsCount )
        {
            // extend both arrays.
            int oldSize = _relatedObjectLists.length;
            int newSize = oldSize + ROL_COUNT_INCREMENT;
            // expand array out for another RelatedObjectList
            RelatedObjectList[] newRol = new RelatedObjectList[newSize];
            System.arraycopy( _relatedObjectLists, 0, newRol, 0, oldSize );
            _relatedObjectLists = newRol;
            String[] newRelationshipNames = new String[newSize];
            System.arraycopy( _relationshipNames, 0, newRelationshipNames, 0, oldSize );
            _relationshipNames = newRelationshipNames;
        }
        _relatedObjectLists[_relationshipsCount] = rol;
        String relationshipName = rol.getRelationshipName();
        // The name is stored before validation, but the counts are not raised on failure, so a
        // rejected list is overwritten by the next add.
        _relationshipNames[_relationshipsCount] = relationshipName;
        // An empty name is accepted; a null name throws NullPointerException.
        if (relationshipName.length() > 0)
        {
            char char0 = relationshipName.charAt(0);
            // Only ASCII A to Z count as upper case; a name such as "items" or one starting with
            // an accented capital is rejected.
            if (char0 < 'A'|| char0 > 'Z')
            {
                throw new SAXException("Invalid relationship name in XML: \""+relationshipName+
                    "\".  It must start with an upper case character.");
            }
        }
        _relationshipsCount++;
        _relationshipsCountRemainingToBeConsumed++;
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasRelatedObjectsToBeConsumed()
    {
        return _relationshipsCountRemainingToBeConsumed > 0;
    }

    /**
     *{@inheritDoc}
     */
    public PersistenceInterface getObject()
    {
        return _object;
    }

    public int getRelationshipsCount()
    {
        return _relationshipsCount;
    }


    /**
     * Returns the actual underlying storage of this collection.
     *
     * <H3><font color="#FF0000">Important</font></H3>
     * This is totally unsafe!  The returned array is not a copy.
     */
    public RelatedObjectList[] trustedGetROLsStorage()
    {
        return _relatedObjectLists;
    }

    /**
     *{@inheritDoc}
     */
    public ArrayList consumeObjects( String relationshipName )
    {
        return consumeObjects( relationshipName, null );
    }



    /**
     *{@inheritDoc}
     */
    public ArrayList consumeObjects( String relationshipName, Class allowedType )
    {
        ArrayList out = null;
        int index = getIndexOfRelatedObjectList( relationshipName );
        if( index == -1 )
        {
            // Seems like the best thing to do is to return a List of length 0.
            out = new ArrayList( 0 );
        }
        else
        {
            out = _relatedObjectLists[index].getObjects();
            // Clearing the name marks the slot as consumed, so a second call for the same name
            // finds nothing and returns an empty list.
            _relationshipNames[index] = null;
            _relationshipsCountRemainingToBeConsumed--;

            if ( allowedType != null )
            {
                // The check runs after the slot is consumed, so a failed check still uses up the
                // relationship.
                typeCheckNoNulls( out, allowedType );
            }
        }
        return out;
    }

    private static void typeCheckNoNulls( List list, Class type )
    {
        if( list != null )
        {
            int size = list.size();
            for( int i=0; i<size; i++ )
            {
                Object obj = list.get( i );
                if( obj == null )
                {
                    // Thrown as ClassCastException so a null entry fails the same way as an entry
                    // of the wrong type.
                    throw new ClassCastException( "Null value not allowed in list of " + type.getName() +
                            " objects");
                }
                if( !type.isInstance( obj ))
                {
                    throw new ClassCastException( "An object of type " + obj.getClass().getName() +
                                    " is not of the required type " + type.getName());
                }
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    public List consumeObjectsReturningDefensibleList( String relationshipName )
    {
        List out = null;
        int index = getIndexOfRelatedObjectList( relationshipName );
        if( index == -1 )
        {
            // Seems like the best thing to do is to return a List of length 0.
            out = ListFactory.newList( 0 );
        }
        else
        {
            out = _relatedObjectLists[index].getObjectsReturningDefensibleList();
            _relationshipNames[index] = null;
            _relationshipsCountRemainingToBeConsumed--;
        }
        return out;
    }

    /**
     * Return the single object related via the named relationship, or null.
     *{@inheritDoc}
     */
    public PersistenceInterface consumeObject( String relationshipName )
    throws SAXException
    {
        PersistenceInterface out = null;
        int index = getIndexOfRelatedObjectList( relationshipName );
        if( index != -1 )
        {
            // getObject may throw when several objects were added; the slot stays unconsumed in
            // that case because the exception comes first.
            out = _relatedObjectLists[index].getObject();
            _relationshipNames[index] = null;
            _relationshipsCountRemainingToBeConsumed--;
        }
        if( null != out )
        {
            getLogger().debug("consumeObject for", out.toString());
        }
        return out;
    }

    // Returns the index of the unconsumed relationship with the given name, or -1.
    // When the parser interns strings, names are compared by identity only.
    private int getIndexOfRelatedObjectList( String relationshipName )
    {
        int index = -1;
        // With nothing left to consume the scan is skipped, so consumed names can never match.
        if( _relationshipsCountRemainingToBeConsumed > 0 )
        {
            for( int i=0; i<_relationshipsCount; i++ )
            {
                String slotName = _relationshipNames[i];

                // With interning on, equal but separate strings do not match; a null name matches
                // only a null slot when interning is on, which is a consumed one.
                if( slotName == relationshipName ||( slotName != null && !_parserIsInterningStrings &&
                    slotName.equals( relationshipName )))
                {
                    index = i;   //abort out and return array index
                    return index;
                }
            }//end for
        }
        return index;
    }

    /**
     *{@inheritDoc}
     */
    public String getFirstUnconsumedRelationshipName()
    {
        String out = null;
        if( _relationshipsCountRemainingToBeConsumed > 0 )
        {
            for( int i=0; i<_relationshipsCount; i++ )
            {
                if( _relationshipNames[i] != null )
                {
                    out = _relationshipNames[i];
                    break;
                }
            }
        }
        if( null != out )
        {
            getLogger().debug("FirstUnconsumedRelationshipName is", out);
        }
        return out;
    }
    private LoggerFactoryInterface factory = null;
    private CommonLoggerInterface logger = null;
    /**
     * {@inheritDoc}
     */
    public void setLoggerFactory( LoggerFactoryInterface factory )
    {
    	this.factory = factory;
    }

    private CommonLoggerInterface getLogger()
    {
        if( null == logger )
        {
            logger = LoggerRepository.getLogger( this.getClass().getName(), factory );
        }
        return logger;
    }
    /**
     * {@inheritDoc}
     */
    public LoggerFactoryInterface getLoggerFactory()
    {
    	return factory;
    }
}
