// Stand-in for the IOM common information interface of a server: its option categories.
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IServerInformation extends org.omg.CORBA.Object {
    /** Whether the connected user may administer the server. */
    boolean IsAdministrator() throws GenericError;

    String[] ListCategories() throws GenericError;

    /** The options of a category: all of them ("" filter) or the one the filter names. */
    IFilteredList UseCategory(String category, String filter) throws GenericError;
}
