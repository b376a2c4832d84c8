// Stand-in for an OLAP server's query engine: parses the queries it supports and computes their cells.
package com.ralnoro.iom.SASMDX;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASMDX.CubeModel.Member;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A query {@code SELECT <set> ON COLUMNS [, <set> ON ROWS] FROM <cube>} (or ON 0, ON 1; comments
 * allowed), a set being {@code {member, ...}} of unique names of one dimension or
 * {@code <level>.MEMBERS}, with its axes and cells. Other queries are refused with an error.
 */
final class MDXResult {
    private static final Pattern QUERY = Pattern.compile(
        "(?is)\\s*SELECT\\s+(.+?)\\s+ON\\s+(?:COLUMNS|0)\\s*(?:,\\s*(.+?)\\s+ON\\s+(?:ROWS|1)\\s*)?"
        + "FROM\\s+(\\[[^\\]]+\\]|\\w+)\\s*;?\\s*");

    final CubeModel.Cube cube;
    final List<List<Member>> axes = new ArrayList<List<Member>>();

    MDXResult(CubeModel model, String query) throws GenericError {
        // Only block comments are removed; MDX line comments (// and --) stay, so a query that
        // holds one fails the syntax check.
        String text = query == null ? "" : query.replaceAll("(?s)/\\*.*?\\*/", " ");
        Matcher m = QUERY.matcher(text);
        if (!m.matches()) {
            throw new GenericError("Syntax error: the server only answers SELECT <set> ON COLUMNS"
                + " [, <set> ON ROWS] FROM <cube>, not: " + query);
        }
        cube = model.cube(m.group(3).replaceAll("^\\[|\\]$", ""));
        axes.add(set(m.group(1)));
        if (m.group(2) != null) {
            axes.add(set(m.group(2)));
        }
    }

    private List<Member> set(String text) throws GenericError {
        String t = text.trim();
        if (t.startsWith("{") && t.endsWith("}")) {
            t = t.substring(1, t.length() - 1);
        }
        List<Member> set = new ArrayList<Member>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= t.length(); i++) {
            char c = i < t.length() ? t.charAt(i) : ',';
            depth += c == '[' ? 1 : c == ']' ? -1 : 0;
            if (c == ',' && depth == 0) {
                add(set, t.substring(start, i).trim());
                start = i + 1;
            }
        }
        if (set.isEmpty()) {
            throw new GenericError("A set on an axis cannot be empty: " + text);
        }
        for (Member member : set) {
            if (member.level.dim != set.get(0).level.dim) {
                throw new GenericError("The members of a set must belong to one dimension: " + text);
            }
        }
        return set;
    }

    private void add(List<Member> set, String item) throws GenericError {
        if (item.toUpperCase(Locale.ROOT).endsWith(".MEMBERS")) {
            CubeModel.Level level = CubeModel.level(cube, item.substring(0, item.length() - 8));
            if (level == null) {
                throw new GenericError("Level " + item + " does not exist in cube " + cube.name + ".");
            }
            for (Member member : level.dim.members) {
                if (member.level == level) {
                    set.add(member);
                }
            }
        } else {
            Member member = CubeModel.member(cube, item);
            if (member == null) {
                throw new GenericError("Member " + item + " does not exist in cube " + cube.name + ".");
            }
            set.add(member);
        }
    }

    long cellCount() {
        long count = 1;
        for (List<Member> axis : axes) {
            count *= axis.size();
        }
        return count;
    }

    /** The members of a cell, one per axis (the first axis varies fastest). */
    List<Member> cell(long ordinal) {
        List<Member> at = new ArrayList<Member>();
        for (List<Member> axis : axes) {
            at.add(axis.get((int) (ordinal % axis.size())));
            ordinal /= axis.size();
        }
        return at;
    }

    Double value(List<Member> at) {
        return CubeModel.value(cube, at);
    }

    /** The text of a value in the format of its measure; "" for a missing value. */
    String format(Double value, List<Member> at, Locale locale) {
        return value == null ? "" : new DecimalFormat(measure(at).format,
            DecimalFormatSymbols.getInstance(locale)).format(value);
    }

    CubeModel.Measure measure(List<Member> at) {
        for (Member m : at) {
            if (m.measure != null) {
                return m.measure;
            }
        }
        return cube.measures.get(0);
    }

    /** Display bits of a tuple member: child count, 0x10000 drilled down, 0x20000 continued. */
    int displayInfo(List<Member> axis, int index) {
        Member member = axis.get(index);
        int bits = member.children.size();
        if (index + 1 < axis.size() && axis.get(index + 1).parent == member) {
            bits += 0x10000;
        }
        if (index > 0 && axis.get(index - 1) == member) {
            bits += 0x20000;
        }
        return bits;
    }

    /** The rows of the flattened result: a label column for the row members, then one column per column member. */
    int rowCount() {
        return axes.size() > 1 ? axes.get(1).size() : 1;
    }

    int labelColumns() {
        return axes.size() > 1 ? 1 : 0;
    }

    List<Member> flatCell(int row, int column) {
        List<Member> at = new ArrayList<Member>(Arrays.asList(axes.get(0).get(column)));
        if (axes.size() > 1) {
            at.add(axes.get(1).get(row));
        }
        return at;
    }
}
