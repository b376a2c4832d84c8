// Stand-in for an object spawner: the servers of its host it launched, from the servers' own state.
package com.ralnoro.iom.ObjectSpawner;

import com.ralnoro.iom.ObjectSpawner.ISpawnerAdministration_1_1Package.ApplicationServerNameNotFound;
import com.ralnoro.iom.ObjectSpawner.ISpawnerAdministration_1_1Package.ObjectSpawnerNoValidServers;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;
import com.ralnoro.iom.orb.UUIDConverter;
import com.ralnoro.services.connection.BridgeObject;
import com.ralnoro.services.connection.RepositoryFile;
import com.ralnoro.services.connection.StandInState;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The object spawner's views. A server of a spawned kind counts as launched by its host's
 * spawner from the first client connection until it stops; application servers are the
 * ServerContext objects of the metadata repository file.
 */
class Spawner extends BridgeObject implements ISpawnerAdministration_1_1, ISpawnerInformation {
    Spawner(BridgeObject root) {
        super(root);
    }

    public void Refresh() {
        call().log("IOM.Spawner", "INFO", "Spawner configuration refreshed by user " + getUser() + ".");
    }

    public void RefreshApplicationServer(String name, boolean refreshServers)
        throws ApplicationServerNameNotFound, ObjectSpawnerNoValidServers {
        StandInState state = call();
        RepositoryFile repos = RepositoryFile.current();
        Element context = (repos == null) ? null : repos.find("ServerContext", "Name", name);
        if (context == null) {
            throw new ApplicationServerNameNotFound("No application server " + name + " is defined.");
        }
        int servers = 0;
        for (Element logical : repos.related(context, "LogicalServer")) {
            servers += repos.related(logical, "ServerComponent").size();
        }
        if (servers == 0) {
            throw new ObjectSpawnerNoValidServers("The application server " + name + " has no server to launch.");
        }
        state.log("IOM.Spawner", "INFO", "Application server " + name + " refreshed (" + servers + " servers).");
    }

    public void ListLaunchedServers(String filter, StringSeqHolder logicalServers, StringSeqHolder serverComponents,
                                    UUIDSeqHolder serverClasses, StringSeqHolder processOwners, UUIDSeqHolder serverIDs) {
        List<StandInState.Launch> list = matching(call().launched(false), filter);
        int n = list.size();
        logicalServers.value = new String[n];
        serverComponents.value = new String[n];
        serverClasses.value = new UUID[n];
        processOwners.value = new String[n];
        serverIDs.value = new UUID[n];
        for (int i = 0; i < n; i++) {
            StandInState.Launch l = list.get(i);
            logicalServers.value[i] = l.m_logicalServer;
            serverComponents.value[i] = l.m_component;
            serverClasses.value[i] = classUUID(l.m_classID);
            processOwners.value[i] = l.m_owner;
            serverIDs.value[i] = l.m_id;
        }
    }

    public ISpawnedServer GetSpawnedServer(UUID serverID) throws GenericError {
        for (StandInState.Launch l : call().launched(false)) {
            if (l.m_id.equals(serverID)) {
                return new SpawnedServer(l, getUser());
            }
        }
        throw new GenericError("The spawner launched no running server " + UUIDConverter.uuidToString(serverID) + ".");
    }

    static List<StandInState.Launch> matching(List<StandInState.Launch> launched, String filter) {
        List<StandInState.Launch> list = new ArrayList<StandInState.Launch>();
        for (StandInState.Launch l : launched) {
            if (filter == null || filter.length() == 0 || filter.equalsIgnoreCase(l.m_component)
                || filter.equalsIgnoreCase(l.m_logicalServer)) {
                list.add(l);
            }
        }
        return list;
    }

    /** The UUID of a class id; the zero UUID for a class id that is not a GUID. */
    static UUID classUUID(String classID) {
        try {
            return UUIDConverter.stringToUUID(classID);
        } catch (RuntimeException e) {
            return new UUID();
        }
    }

    /** A launched server's object: narrowing it reaches the server itself. */
    private static class SpawnedServer extends BridgeObject implements ISpawnedServer {
        private final String m_component;

        SpawnedServer(StandInState.Launch launch, String user) {
            super(launch.m_classID, launch.m_server.getHost(), launch.m_server.getPort(), user);
            m_component = launch.m_component;
        }

        public String ServerComponentName() { return m_component; }
    }
}
