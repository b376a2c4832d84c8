// Stand-in for the IOM common information helper: narrows to the stand-in working on the server's options.
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMDefs.AnySeqHelper;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.BooleanSeqHelper;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.services.connection.BridgeObject;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;

public abstract class IServerInformationHelper {
    public static IServerInformation narrow(org.omg.CORBA.Object obj) {
        return BridgeObject.narrow(obj, IServerInformation.class, Info::new);
    }

    private static class Info extends BridgeObject implements IServerInformation {
        Info(BridgeObject root) {
            super(root);
        }

        /** Every signed-in user administers a stand-in server. */
        public boolean IsAdministrator() {
            call();
            return getUser() != null;
        }

        public String[] ListCategories() {
            return call().categories();
        }

        public IFilteredList UseCategory(String category, String filter) throws GenericError {
            call().options(category, filter);
            return new List(this, category, filter);
        }
    }

    private static class List extends BridgeObject implements IFilteredList {
        private final String m_category;
        private final String m_filter;

        List(BridgeObject root, String category, String filter) {
            super(root);
            m_category = category;
            m_filter = filter;
        }

        public void GetAttributes(String columns, AnySeqHolder attributes) throws GenericError {
            Object[] options = call().options(m_category, m_filter);
            String[] names = columns.trim().split("\\s+");
            Any[] result = new Any[names.length];
            for (int i = 0; i < names.length; i++) {
                result[i] = ORB.init().create_any();
                String column = names[i].toLowerCase();
                if (column.equals("name")) {
                    StringSeqHelper.insert(result[i], (String[]) options[0]);
                } else if (column.equals("description")) {
                    StringSeqHelper.insert(result[i], (String[]) options[1]);
                } else if (column.equals("writeable")) {
                    BooleanSeqHelper.insert(result[i], (boolean[]) options[2]);
                } else if (column.equals("value")) {
                    AnySeqHelper.insert(result[i], (Any[]) options[3]);
                } else {
                    throw new GenericError("Unknown attribute column " + names[i] + ".");
                }
            }
            attributes.value = result;
        }

        public void SetValue(String name, Any value) throws GenericError {
            call().setOption(m_category, name, value, getUser());
        }
    }
}
