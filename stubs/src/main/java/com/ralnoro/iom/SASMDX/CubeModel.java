// Stand-in for an OLAP server's cube storage: the schemas and cubes of the cube file, their members and metadata rowsets.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.GenericError;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The cube file named by the system property {@code ralnoro.olap.cube} (default
 * {@code stubs/olap/sales-cube.xml}): schemas holding cubes of dimensions, levels, measures and
 * fact rows. Members are the distinct level values of the facts; each dimension gets an "All"
 * level and member on top, and the measures form the dimension [Measures].
 */
final class CubeModel {
    static final String PROPERTY = "ralnoro.olap.cube";
    static final String DEFAULT_FILE = "stubs/olap/sales-cube.xml";

    static final int MEMBER_REGULAR = 1;
    static final int MEMBER_ALL = 2;
    static final int MEMBER_MEASURE = 3;

    private static CubeModel s_loaded;
    private static String s_loadedKey;

    final List<Cube> cubes = new ArrayList<Cube>();
    final List<String[]> schemas = new ArrayList<String[]>();
    private final Date m_updated;

    static final class Cube {
        String catalog, schema, name, description;
        final List<Dim> dims = new ArrayList<Dim>();
        final List<Measure> measures = new ArrayList<Measure>();
        final List<String[]> facts = new ArrayList<String[]>();
        final Map<String, Integer> columns = new LinkedHashMap<String, Integer>();
    }

    static final class Dim {
        String name, label;
        int type;
        final List<Level> levels = new ArrayList<Level>();
        final List<Member> members = new ArrayList<Member>();

        String uniqueName() { return "[" + name + "]"; }
    }

    static final class Level {
        Dim dim;
        String name, label;
        int depth;
        Integer column;
        final List<String[]> properties = new ArrayList<String[]>();

        String uniqueName() { return dim.uniqueName() + ".[" + name + "]"; }
    }

    static final class Member {
        Level level;
        String name, caption, uniqueName;
        int type;
        Member parent;
        final List<Member> children = new ArrayList<Member>();
        Measure measure;
    }

    static final class Measure {
        String name, label, format;
        int column;
    }

    private CubeModel(File file) throws Exception {
        m_updated = new Date(file.lastModified());
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        for (Element s : children(root, "Schema")) {
            schemas.add(new String[] { s.getAttribute("Catalog"), s.getAttribute("Name") });
            for (Element c : children(s, "Cube")) {
                cubes.add(readCube(s, c));
            }
        }
    }

    /** The model of the cube file, read again when the file changes. */
    static synchronized CubeModel load() throws GenericError {
        File file = new File(System.getProperty(PROPERTY, DEFAULT_FILE));
        String key = file.getAbsolutePath() + "@" + file.lastModified();
        if (!key.equals(s_loadedKey)) {
            if (!file.isFile()) {
                throw new GenericError("The OLAP server finds no cube file at " + file.getAbsolutePath());
            }
            try {
                s_loaded = new CubeModel(file);
            } catch (Exception e) {
                throw new GenericError("The OLAP server cannot read its cube file " + file + ": " + e, e);
            }
            s_loadedKey = key;
        }
        return s_loaded;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Cube readCube(Element schema, Element c) {
        Cube cube = new Cube();
        cube.catalog = schema.getAttribute("Catalog");
        cube.schema = schema.getAttribute("Name");
        cube.name = c.getAttribute("Name");
        cube.description = c.getAttribute("Description");
        Element facts = children(c, "Facts").get(0);
        String[] columns = facts.getAttribute("Columns").split(",");
        for (int i = 0; i < columns.length; i++) {
            cube.columns.put(columns[i].trim().toLowerCase(Locale.ROOT), i);
        }
        for (String line : facts.getTextContent().split("\n")) {
            if (line.trim().length() > 0) {
                String[] row = line.trim().split(",");
                for (int i = 0; i < row.length; i++) {
                    row[i] = row[i].trim();
                }
                cube.facts.add(row);
            }
        }
        for (Element d : children(c, "Dimension")) {
            Dim dim = newDim(cube, d.getAttribute("Name"), d.getAttribute("Label"),
                d.getAttribute("Type").length() > 0 ? Integer.parseInt(d.getAttribute("Type")) : 3);
            Level all = newLevel(dim, "(All)", "(All)", null);
            Member top = newMember(all, null, "All " + dim.label, MEMBER_ALL);
            top.uniqueName = dim.uniqueName() + ".[" + top.name + "]";
            for (Element l : children(d, "Level")) {
                Level level = newLevel(dim, l.getAttribute("Name"), l.getAttribute("Label"),
                    cube.columns.get(l.getAttribute("Column").toLowerCase(Locale.ROOT)));
                for (Element p : children(l, "Property")) {
                    level.properties.add(new String[] { p.getAttribute("Name"), p.getAttribute("Label") });
                }
            }
            for (String[] fact : cube.facts) {
                Member parent = top;
                for (int depth = 1; depth < dim.levels.size(); depth++) {
                    Level level = dim.levels.get(depth);
                    Member member = null;
                    for (Member child : parent.children) {
                        if (child.name.equals(fact[level.column])) {
                            member = child;
                        }
                    }
                    if (member == null) {
                        member = newMember(level, parent, fact[level.column], MEMBER_REGULAR);
                    }
                    parent = member;
                }
            }
        }
        Dim measures = newDim(cube, "Measures", "Measures", 2);
        Level level = newLevel(measures, "MeasuresLevel", "Measures", null);
        for (Element m : children(c, "Measure")) {
            Measure measure = new Measure();
            measure.name = m.getAttribute("Name");
            measure.label = m.getAttribute("Label");
            measure.format = m.getAttribute("Format");
            measure.column = cube.columns.get(m.getAttribute("Column").toLowerCase(Locale.ROOT));
            cube.measures.add(measure);
            newMember(level, null, measure.name, MEMBER_MEASURE).measure = measure;
        }
        return cube;
    }

    private static Dim newDim(Cube cube, String name, String label, int type) {
        Dim dim = new Dim();
        dim.name = name;
        dim.label = label;
        dim.type = type;
        cube.dims.add(dim);
        return dim;
    }

    private static Level newLevel(Dim dim, String name, String label, Integer column) {
        Level level = new Level();
        level.dim = dim;
        level.name = name;
        level.label = label;
        level.column = column;
        level.depth = dim.levels.size();
        dim.levels.add(level);
        return level;
    }

    private static Member newMember(Level level, Member parent, String name, int type) {
        Member member = new Member();
        member.level = level;
        member.parent = parent;
        member.name = name;
        member.caption = type == MEMBER_MEASURE ? null : name;
        member.type = type;
        String prefix = parent == null || parent.type == MEMBER_ALL ? level.dim.uniqueName() : parent.uniqueName;
        member.uniqueName = prefix + ".[" + name + "]";
        if (parent != null) {
            parent.children.add(member);
        }
        level.dim.members.add(member);
        return member;
    }

    static String caption(Member member) {
        return member.measure != null ? member.measure.label : member.caption;
    }

    Cube cube(String name) throws GenericError {
        for (Cube cube : cubes) {
            if (cube.name.equalsIgnoreCase(name)) {
                return cube;
            }
        }
        throw new GenericError("Cube " + name + " does not exist.");
    }

    /** @return the member or level with that unique name (ignoring case), or null */
    static Member member(Cube cube, String uniqueName) {
        for (Dim dim : cube.dims) {
            for (Member member : dim.members) {
                if (member.uniqueName.equalsIgnoreCase(uniqueName)) {
                    return member;
                }
            }
        }
        return null;
    }

    static Level level(Cube cube, String uniqueName) {
        for (Dim dim : cube.dims) {
            for (Level level : dim.levels) {
                if (level.uniqueName().equalsIgnoreCase(uniqueName)) {
                    return level;
                }
            }
        }
        return null;
    }

    /**
     * The value of the cell at the given members (one per dimension at most; the first measure
     * when none is a measure): the sum of the measure over the facts below every member, or null
     * when no fact is.
     */
    static Double value(Cube cube, List<Member> at) {
        Measure measure = cube.measures.get(0);
        for (Member m : at) {
            if (m.measure != null) {
                measure = m.measure;
            }
        }
        double sum = 0;
        boolean found = false;
        for (String[] fact : cube.facts) {
            boolean match = true;
            for (Member m : at) {
                for (Member p = m; p != null && p.level.column != null; p = p.parent) {
                    match &= p.name.equals(fact[p.level.column]);
                }
            }
            if (match) {
                sum += Double.parseDouble(fact[measure.column]);
                found = true;
            }
        }
        return found ? Double.valueOf(sum) : null;
    }

    /** The rows of a metadata rowset, each a map from column name to value. */
    List<Map<String, String>> rows(String rowset) throws GenericError {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if ("SCHEMATA".equals(rowset)) {
            for (String[] s : schemas) {
                row(rows, "CATALOG_NAME", s[0], "SCHEMA_NAME", s[1]);
            }
            return rows;
        }
        for (Cube c : cubes) {
            String[] cube = { "CATALOG_NAME", c.catalog, "SCHEMA_NAME", c.schema, "CUBE_NAME", c.name };
            if ("CUBES".equals(rowset)) {
                row(rows, cube, "CUBE_TYPE", "CUBE", "CREATED_ON", String.valueOf(m_updated.getTime()),
                    "LAST_SCHEMA_UPDATE", String.valueOf(m_updated.getTime()), "DESCRIPTION", c.description,
                    "IS_DRILLTHROUGH_ENABLED", "false");
            }
            for (Measure m : "MEASURES".equals(rowset) ? c.measures : new ArrayList<Measure>()) {
                row(rows, cube, "MEASURE_NAME", m.name, "MEASURE_UNIQUE_NAME", "[Measures].[" + m.name + "]",
                    "MEASURE_CAPTION", m.label, "DATA_TYPE", "2", "MEASURE_AGGREGATOR", "1",
                    "NUMERIC_PRECISION", "0", "NUMERIC_SCALE", "0", "MEASURE_UNITS", "", "DESCRIPTION", m.label);
            }
            for (Dim d : c.dims) {
                String top = d.members.get(0).uniqueName;
                String[] dim = { "DIMENSION_UNIQUE_NAME", d.uniqueName(), "HIERARCHY_UNIQUE_NAME", d.uniqueName() };
                if ("DIMENSIONS".equals(rowset)) {
                    row(rows, cube, "DIMENSION_NAME", d.name, "DIMENSION_UNIQUE_NAME", d.uniqueName(),
                        "DIMENSION_CAPTION", d.label, "DIMENSION_TYPE", String.valueOf(d.type),
                        "DIMENSION_CARDINALITY", String.valueOf(d.members.size()),
                        "DEFAULT_HIERARCHY", d.uniqueName(), "DESCRIPTION", d.label);
                } else if ("HIERARCHIES".equals(rowset)) {
                    row(rows, cube, "DIMENSION_UNIQUE_NAME", d.uniqueName(), "HIERARCHY_NAME", d.name,
                        "HIERARCHY_UNIQUE_NAME", d.uniqueName(), "HIERARCHY_CAPTION", d.label,
                        "HIERARCHY_CARDINALITY", String.valueOf(d.members.size()), "DEFAULT_MEMBER", top,
                        "ALL_MEMBER", d.type == 2 ? "" : top, "DESCRIPTION", d.label, "STRUCTURE", "0");
                }
                for (Level l : d.levels) {
                    String[] level = { "LEVEL_UNIQUE_NAME", l.uniqueName() };
                    int count = 0;
                    for (Member m : d.members) {
                        count += m.level == l ? 1 : 0;
                        if ("MEMBERS".equals(rowset) && m.level == l) {
                            row(rows, cube, dim, level, "LEVEL_NUMBER", String.valueOf(l.depth), "MEMBER_NAME", m.name,
                                "MEMBER_UNIQUE_NAME", m.uniqueName, "MEMBER_CAPTION", caption(m),
                                "MEMBER_TYPE", String.valueOf(m.type), "CHILDREN_CARDINALITY", String.valueOf(m.children.size()),
                                "PARENT_UNIQUE_NAME", m.parent == null ? "" : m.parent.uniqueName);
                        }
                    }
                    if ("LEVELS".equals(rowset)) {
                        row(rows, cube, dim, level, "LEVEL_NAME", l.name, "LEVEL_CAPTION", l.label,
                            "LEVEL_TYPE", l.column == null && d.type != 2 ? "1" : "0",
                            "LEVEL_CARDINALITY", String.valueOf(count), "LEVEL_NUMBER", String.valueOf(l.depth),
                            "DESCRIPTION", l.label);
                    }
                    for (String[] p : "PROPERTIES".equals(rowset) ? l.properties : new ArrayList<String[]>()) {
                        row(rows, cube, dim, level, "PROPERTY_NAME", p[0], "PROPERTY_CAPTION", p[1],
                            "PROPERTY_TYPE", "1", "DATA_TYPE", "1", "DESCRIPTION", p[1]);
                    }
                }
            }
        }
        if (!rowset.matches("CUBES|DIMENSIONS|HIERARCHIES|LEVELS|MEASURES|PROPERTIES|MEMBERS")) {
            throw new GenericError("Unknown metadata rowset " + rowset);
        }
        return rows;
    }

    /** Adds a row from name/value pairs, given flat or in arrays. */
    private static void row(List<Map<String, String>> rows, Object... pairs) {
        List<String> flat = new ArrayList<String>();
        for (Object o : pairs) {
            if (o instanceof String[]) {
                for (String s : (String[]) o) {
                    flat.add(s);
                }
            } else {
                flat.add((String) o);
            }
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i < flat.size(); i += 2) {
            row.put(flat.get(i), flat.get(i + 1));
        }
        rows.add(row);
    }
}
