// Stand-in for the metadata client's association list: the objects at the far end of an association.
package com.ralnoro.metadata.remote;

import java.util.ArrayList;

@SuppressWarnings({"rawtypes", "serial"})
public class AssociationList extends ArrayList
{
}
