// Stand-in for an OLAP server session: runs queries on the cube file, keeps the open results, reads metadata rowsets.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.BooleanSeqHolder;
import com.ralnoro.iom.SASIOMDefs.DoubleSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.LongSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfLongHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfOctetHolder;
import com.ralnoro.iom.SASIOMDefs.VariableArray2dOfStringHolder;
import com.ralnoro.iom.SASMDX.CubeModel.Member;

import java.nio.ByteBuffer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.LocalObject;

final class MDXSession extends LocalObject implements ISession_1_1 {
    private final CubeModel m_model;
    private final Locale m_locale;
    private final Map<UUID, Open> m_open = new LinkedHashMap<UUID, Open>();
    private boolean m_closed;

    MDXSession(CubeModel model, String locale) {
        m_model = model;
        m_locale = locale == null || locale.length() == 0 ? Locale.getDefault()
            : Locale.forLanguageTag(locale.replace('_', '-'));
    }

    private synchronized void check() throws GenericError {
        if (m_closed) {
            throw new GenericError("The session is closed.");
        }
    }

    public IMDDataSet MDXQuery(String query, IntHolder numAxes) throws GenericError {
        check();
        MD result = new MD(query, new MDXResult(m_model, query));
        numAxes.value = result.m_result.axes.size();
        return result;
    }

    public IFlatDataSet MDXQueryFlat(String query, IntHolder numRows) throws GenericError {
        check();
        Flat result = new Flat(query, new MDXResult(m_model, query));
        numRows.value = result.m_result.rowCount();
        return result;
    }

    public int MetadataRows(String rowset, String[] names, String[] values, StringSeqHolder columnNames,
        VariableArray2dOfStringHolder rows) throws GenericError {
        check();
        List<Map<String, String>> all = m_model.rows(rowset);
        List<String[]> kept = new ArrayList<String[]>();
        boolean children = false;
        // Only the value 1 (children) turns MEMBER_UNIQUE_NAME into a parent match. In OLE DB for
        // OLAP, TREE_OP is a bit mask (2 siblings, 4 parent, 8 self, 16 descendants, 32
        // ancestors). Here no other value or combination, such as 9, is treated as a tree
        // operation.
        for (int i = 0; i < names.length; i++) {
            children |= "TREE_OP".equals(names[i]) && "1".equals(values[i]);
        }
        for (Map<String, String> row : all) {
            boolean match = true;
            for (int i = 0; i < names.length; i++) {
                String column = children && "MEMBER_UNIQUE_NAME".equals(names[i]) ? "PARENT_UNIQUE_NAME" : names[i];
                match &= !row.containsKey(column) || String.valueOf(row.get(column)).equalsIgnoreCase(values[i]);
            }
            if (match) {
                kept.add(row.values().toArray(new String[0]));
            }
        }
        columnNames.value = all.isEmpty() ? new String[0] : all.get(0).keySet().toArray(new String[0]);
        rows.value = kept.toArray(new String[0][]);
        return kept.size();
    }

    public synchronized void ListQueries_2(UUIDSeqHolder ids, StringSeqHolder queries, ResultSetTypeSeqHolder types,
        StringSeqHolder lastUpdateTimes, LongSeqHolder sizes, LongSeqHolder totalCells, LongSeqHolder readCells)
        throws GenericError {
        check();
        int n = m_open.size();
        ids.value = new UUID[n];
        queries.value = new String[n];
        types.value = new ResultSetType[n];
        lastUpdateTimes.value = new String[n];
        sizes.value = new int[n];
        totalCells.value = new int[n];
        readCells.value = new int[n];
        int i = 0;
        for (Open open : m_open.values()) {
            ids.value[i] = open.m_id;
            queries.value[i] = open.m_query;
            types.value[i] = ResultSetType.from_int(open instanceof Flat ? 1 : 0);
            lastUpdateTimes.value[i] = Instant.ofEpochMilli(open.m_lastUse).toString();
            sizes.value[i] = totalCells.value[i] = (int) open.m_result.cellCount();
            readCells.value[i] = open.m_read;
            i++;
        }
    }

    public void CloseResultSet(UUID id) throws GenericError {
        Open open;
        synchronized (this) {
            check();
            open = m_open.get(id);
        }
        if (open == null) {
            throw new GenericError("No open result has that id.");
        }
        open.Close();
    }

    public void Close() {
        List<Open> open;
        synchronized (this) {
            m_closed = true;
            open = new ArrayList<Open>(m_open.values());
        }
        for (Open o : open) {
            o.Close();
        }
    }

    /** An open result of this session. */
    private abstract class Open extends LocalObject {
        final UUID m_id;
        final String m_query;
        final MDXResult m_result;
        long m_lastUse = System.currentTimeMillis();
        int m_read;
        private boolean m_done;

        Open(String query, MDXResult result) {
            java.util.UUID u = java.util.UUID.randomUUID();
            ByteBuffer low = ByteBuffer.allocate(8).putLong(u.getLeastSignificantBits());
            m_id = new UUID((int) (u.getMostSignificantBits() >>> 32), (short) (u.getMostSignificantBits() >>> 16),
                (short) u.getMostSignificantBits(), low.array());
            m_query = query;
            m_result = result;
            synchronized (MDXSession.this) {
                m_open.put(m_id, this);
            }
        }

        synchronized void use() throws GenericError {
            if (m_done) {
                throw new GenericError("The result has been closed.");
            }
            m_lastUse = System.currentTimeMillis();
        }

        public void Close() {
            synchronized (this) {
                m_done = true;
            }
            synchronized (MDXSession.this) {
                m_open.remove(m_id);
            }
        }
    }

    private final class MD extends Open implements IMDDataSet_1_2 {
        MD(String query, MDXResult result) {
            super(query, result);
        }

        public String CubeName() throws GenericError {
            use();
            return m_result.cube.name;
        }

        public int AxisCount() throws GenericError {
            use();
            return m_result.axes.size();
        }

        private List<Member> axis(int axis) throws GenericError {
            use();
            if (axis < 0 || axis >= m_result.axes.size()) {
                throw new GenericError("The result has no axis " + axis + ".");
            }
            return m_result.axes.get(axis);
        }

        public void AxisInfo(int axis, IntHolder tupleCount, IntHolder tupleDepth, StringSeqHolder hierarchyNames,
            StringSeqHolder dimensionNames, StringSeqHolder headers, StringSeqHolder levelNames) throws GenericError {
            List<Member> tuples = axis(axis);
            CubeModel.Dim dim = tuples.get(0).level.dim;
            tupleCount.value = tuples.size();
            tupleDepth.value = 1;
            hierarchyNames.value = new String[] { dim.uniqueName() };
            dimensionNames.value = new String[] { dim.uniqueName() };
            headers.value = new String[] { dim.label };
            levelNames.value = new String[] { tuples.get(0).level.uniqueName() };
        }

        public int ReadTuples(int axis, int start, int count, VariableArray2dOfStringHolder memberNames,
            VariableArray2dOfStringHolder captions, VariableArray2dOfStringHolder levelNames,
            VariableArray2dOfStringHolder levelDepths, VariableArray2dOfStringHolder displayInfo) throws GenericError {
            List<Member> tuples = axis(axis);
            int n = Math.max(0, Math.min(count, tuples.size() - start));
            memberNames.value = new String[n][];
            captions.value = new String[n][];
            levelNames.value = new String[n][];
            levelDepths.value = new String[n][];
            displayInfo.value = new String[n][];
            for (int i = 0; i < n; i++) {
                Member m = tuples.get(start + i);
                memberNames.value[i] = new String[] { m.uniqueName };
                captions.value[i] = new String[] { CubeModel.caption(m) };
                levelNames.value[i] = new String[] { m.level.uniqueName() };
                levelDepths.value[i] = new String[] { String.valueOf(m.level.depth) };
                displayInfo.value[i] = new String[] { String.valueOf(m_result.displayInfo(tuples, start + i)) };
            }
            return n;
        }

        public int ReadCells(int start, int end, DoubleSeqHolder values, BooleanSeqHolder missing,
            StringSeqHolder formattedValues) throws GenericError {
            use();
            int n = (int) Math.max(0, Math.min(end, m_result.cellCount() - 1) - start + 1);
            values.value = new double[n];
            missing.value = new boolean[n];
            formattedValues.value = new String[n];
            for (int i = 0; i < n; i++) {
                List<Member> at = m_result.cell(start + i);
                Double value = m_result.value(at);
                missing.value[i] = value == null;
                values.value[i] = value == null ? 0 : value.doubleValue();
                formattedValues.value[i] = m_result.format(value, at, m_locale);
            }
            m_read += n;
            return n;
        }
    }

    private final class Flat extends Open implements IFlatDataSet_1_2 {
        Flat(String query, MDXResult result) {
            super(query, result);
        }

        public int ReadRows_2(int start, int count, CellValueFormat format, VariableArray2dOfStringHolder formatted,
            VariableArray2dOfLongHolder dataTypes, VariableArray2dOfOctetHolder missing, DoubleSeqHolder doubles,
            StringSeqHolder strings, LongSeqHolder longs, VariableArray2dOfStringHolder formats) throws GenericError {
            use();
            boolean raw = Arrays.asList(0, 2, 3, 5).contains(format.value());
            int n = Math.max(0, Math.min(count, m_result.rowCount() - start));
            int labels = m_result.labelColumns();
            int columns = labels + m_result.axes.get(0).size();
            formatted.value = new String[n][columns];
            dataTypes.value = new int[n][columns];
            missing.value = new byte[n][columns];
            formats.value = new String[n][columns];
            List<Double> doubleList = new ArrayList<Double>();
            List<String> stringList = new ArrayList<String>();
            for (int r = 0; r < n; r++) {
                int row = start + r;
                if (labels > 0) {
                    String caption = CubeModel.caption(m_result.axes.get(1).get(row));
                    formatted.value[r][0] = caption;
                    dataTypes.value[r][0] = 1;
                    formats.value[r][0] = "";
                    stringList.add(caption);
                }
                for (int c = labels; c < columns; c++) {
                    List<Member> at = m_result.flatCell(row, c - labels);
                    Double value = m_result.value(at);
                    formatted.value[r][c] = m_result.format(value, at, m_locale);
                    dataTypes.value[r][c] = value == null ? 0 : 2;
                    missing.value[r][c] = (byte) (value == null ? 1 : 0);
                    formats.value[r][c] = m_result.measure(at).format;
                    if (value != null) {
                        doubleList.add(value);
                    }
                }
            }
            strings.value = raw ? stringList.toArray(new String[0]) : new String[0];
            doubles.value = new double[raw ? doubleList.size() : 0];
            for (int i = 0; i < doubles.value.length; i++) {
                doubles.value[i] = doubleList.get(i);
            }
            longs.value = new int[0];
            m_read += n * (columns - labels);
            return n;
        }

        public void GetColumnInfo_3(int scope, int preferredMaxSize, StringSeqHolder headings,
            StringSeqHolder shortHeadings, DataTypeSeqHolder dataTypes, LongSeqHolder maxSizes, StringSeqHolder labels)
            throws GenericError {
            use();
            int label = m_result.labelColumns();
            List<Member> columns = m_result.axes.get(0);
            int n = label + columns.size();
            headings.value = new String[n];
            labels.value = new String[n];
            dataTypes.value = new DataType[n];
            maxSizes.value = new int[n];
            for (int c = 0; c < n; c++) {
                Member m = c < label ? null : columns.get(c - label);
                headings.value[c] = m == null ? m_result.axes.get(1).get(0).level.dim.label : CubeModel.caption(m);
                labels.value[c] = m == null ? m_result.axes.get(1).get(0).level.uniqueName() : m.uniqueName;
                dataTypes.value[c] = DataType.from_int(m == null ? 1 : 2);
                int size = headings.value[c].length();
                for (int row = 0; row < m_result.rowCount(); row++) {
                    List<Member> at = m == null ? null : m_result.flatCell(row, c - label);
                    String text = m == null ? CubeModel.caption(m_result.axes.get(1).get(row))
                        : m_result.format(m_result.value(at), at, m_locale);
                    size = Math.max(size, text.length());
                }
                maxSizes.value[c] = size;
            }
            shortHeadings.value = headings.value.clone();
        }
    }
}
