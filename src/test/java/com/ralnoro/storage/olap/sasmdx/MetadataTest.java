/*
 * Tests browsing OLAP metadata through Metadata over a connection opened once for the class. It
 * walks schemas, cubes, measures, dimensions, hierarchies, levels, members and level properties,
 * then checks failures on a missing cube and on an unreachable port. It ends with
 * MemberLevelComparator ordering members by depth. Every test shares the static metadata instance
 * built in connect, so the tests only read from it.
 */
package com.ralnoro.storage.olap.sasmdx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.iom.SASMDX.IMDXServerHelper;
import com.ralnoro.services.connection.BridgeServer;
import com.ralnoro.services.connection.ConnectionFactoryManager;
import com.ralnoro.services.connection.ManualConnectionFactoryConfiguration;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MeasureInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MemberLevelComparator;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.SchemaInterface;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MetadataTest {
    static ServerSocket server;
    static MetadataInterface metadata;

    @BeforeAll
    static void connect() throws Exception {
        System.setProperty("ralnoro.metadata.repository", "stubs/repository/example-repository.xml"); // its login demo signs on
        // Port 0 takes a free port on loopback, and its number becomes the BridgeServer's port;
        // the socket stays open until close runs after all tests.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // as the OLAP server validation does: the connection's object narrowed to the MDX server
        BridgeServer bridge = new BridgeServer("f3f46472-1e31-11d5-87c2-00c04f38f9f6", "localhost", server.getLocalPort());
        // The connection comes from a manual configuration around the bridge, and its object is
        // narrowed to the MDX server interface before Metadata wraps it.
        metadata = new Metadata(IMDXServerHelper.narrow(ConnectionFactoryManager.getConnectionFactory(
            new ManualConnectionFactoryConfiguration(bridge)).getConnection("demo", "demo123").getObject()));
    }

    @AfterAll
    static void close() throws Exception {
        server.close();
    }

    /**
     * A custom functional interface is needed because the name getters throw OLAPException, a
     * checked exception that java.util.function.Function cannot declare.
     */
    interface Named<T> {
        String name(T t) throws OLAPException;
    }

    /**
     * Names come out in the same order as the input, so assertArrayEquals also checks the order
     * the metadata returns.
     */
    static <T> String[] names(T[] objects, Named<T> name) throws OLAPException {
        String[] names = new String[objects.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = name.name(objects[i]);
        }
        return names;
    }

    @Test
    void browsesSchemasCubesDimensionsLevelsMembersMeasuresProperties() throws Exception {
        SchemaInterface[] schemas = metadata.getSchemas();
        assertArrayEquals(new String[] { "Samples" }, names(schemas, SchemaInterface::getName));
        CubeInterface cube = schemas[0].getCubes()[0];
        assertEquals("SALES", cube.getName());
        assertArrayEquals(new String[] { "AMOUNT", "UNITS" }, names(cube.getMeasures(), MeasureInterface::getName));
        assertEquals(Double.class, cube.getMeasures()[0].getDataType());
        DimensionInterface[] dims = cube.getDimensions();
        // Unique names are bracketed, and the measures appear as a dimension of their own after
        // the regular ones.
        assertArrayEquals(new String[] { "[TIME]", "[GEOGRAPHY]", "[Measures]" }, names(dims, DimensionInterface::getUniqueName));
        HierarchyInterface time = dims[0].getDefaultHierarchy();
        assertEquals("[TIME].[All Time]", time.getTopMember().getUniqueName());
        LevelInterface[] levels = time.getLevels();
        // The (All) level is first, so YEAR is levels[1], with depth 1 as checked below.
        assertArrayEquals(new String[] { "(All)", "YEAR", "QUARTER" }, names(levels, LevelInterface::getName));
        MemberInterface y2023 = levels[1].getMembers()[0];
        assertArrayEquals(new String[] { "[TIME].[2023].[Q1]", "[TIME].[2023].[Q2]" },
            names(y2023.getChildren(), MemberInterface::getUniqueName));
        // A child's parent resolves back to the same year member.
        assertEquals("[TIME].[2023]", y2023.getChildren()[1].getParentMember().getUniqueName());
        assertEquals(1, y2023.getLevel().getDepth());
        // This is the third level of the second dimension's first hierarchy, which carries one
        // member property and three members.
        LevelInterface country = dims[1].getHierarchies()[0].getLevels()[2];
        assertArrayEquals(new String[] { "CURRENCY" }, names(country.getProperties(), p -> p.getName()));
        assertEquals(3, country.getMemberCount());
    }

    @Test
    void lookupWithoutMatchFails() throws Exception {
        Filter filter = new Filter();
        filter.setCubeName("NO_SUCH_CUBE");
        // A cube that does not match raises OLAPException rather than returning null.
        assertThrows(OLAPException.class, () -> metadata.getCube(filter));
        // The socket is bound and then closed so its port is known to have no listener.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // Building Metadata with host, port and credentials does not fail by itself; the
        // connection error surfaces only when getSchemas is called.
        Metadata unreachable = new Metadata("localhost", closed.getLocalPort(), "user", "pw");
        assertThrows(OLAPException.class, unreachable::getSchemas);
    }

    @Test
    void memberLevelComparatorPutsNullThenShallowLevelsFirst() throws Exception {
        Filter filter = new Filter();
        filter.setCubeName("SALES");
        filter.setUniqueDimensionName("[TIME]");
        // The start index 0 and count -1 request all members of the dimension.
        MemberInterface[] members = metadata.getMembers(filter, 0, -1);
        MemberInterface all = members[0], y2023 = members[1], q1 = members[3];
        Object[] sorted = { q1, y2023, null, all };
        // The comparator puts null first, then members by level depth, so the all member, a year
        // and a quarter end up in depth order.
        Arrays.sort(sorted, MemberLevelComparator.defaultInstance);
        assertArrayEquals(new Object[] { null, all, y2023, q1 }, sorted);
        // Two members at the same depth compare as equal, so the comparator gives no order within
        // a level.
        assertEquals(0, MemberLevelComparator.defaultInstance.compare(q1, members[4]));
    }
}
