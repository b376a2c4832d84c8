// Stand-in for the IOM common log helper: narrows to the stand-in reading the server's log records.
package com.ralnoro.iom.SASIOMCommon;

import com.ralnoro.iom.SASIOMCommon.IIOMServerAppenderViewPackage.MapEOF;
import com.ralnoro.iom.SASIOMDefs.AnySeqHolder;
import com.ralnoro.iom.SASIOMDefs.DateTimeSeqHelper;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHelper;
import com.ralnoro.services.connection.BridgeObject;

import java.util.List;

import org.omg.CORBA.Any;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;

public abstract class IServerLogHelper {
    public static IServerLog narrow(org.omg.CORBA.Object obj) {
        return BridgeObject.narrow(obj, IServerLog.class, Log::new);
    }

    private static class Log extends BridgeObject implements IServerLog {
        Log(BridgeObject root) {
            super(root);
        }

        public IIOMServerAppenderView GetIOMServerAppenderView(String filter) throws GenericError {
            return new View(this, call().records(filter));
        }
    }

    private static class View extends BridgeObject implements IIOMServerAppenderView {
        private final List<Object[]> m_records;
        private int m_next;

        View(BridgeObject root, List<Object[]> records) {
            super(root);
            m_records = records;
        }

        public synchronized void ReadEntries(int count, AnySeqHolder entries, IntHolder numRead) throws MapEOF {
            if (m_next >= m_records.size()) {
                throw new MapEOF();
            }
            int n = Math.min(Math.max(count, 0), m_records.size() - m_next);
            String[] names = new String[n], levels = new String[n], messages = new String[n];
            long[] times = new long[n];
            for (int i = 0; i < n; i++) {
                Object[] r = m_records.get(m_next + i);
                names[i] = (String) r[0];
                levels[i] = (String) r[1];
                messages[i] = (String) r[2];
                times[i] = (Long) r[3];
            }
            m_next += n;
            Any[] result = new Any[4];
            for (int i = 0; i < 4; i++) {
                result[i] = ORB.init().create_any();
            }
            StringSeqHelper.insert(result[0], names);
            StringSeqHelper.insert(result[1], levels);
            StringSeqHelper.insert(result[2], messages);
            DateTimeSeqHelper.insert(result[3], times);
            entries.value = result;
            numRead.value = n;
        }
    }
}
