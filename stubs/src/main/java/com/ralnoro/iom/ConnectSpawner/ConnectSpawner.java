// Stand-in for a connect spawner: the connect servers of its host it launched, from the servers' own state.
package com.ralnoro.iom.ConnectSpawner;

import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.iom.SASIOMDefs.UUID;
import com.ralnoro.iom.SASIOMDefs.UUIDSeqHolder;
import com.ralnoro.iom.orb.UUIDConverter;
import com.ralnoro.services.connection.BridgeObject;
import com.ralnoro.services.connection.StandInState;

import java.util.ArrayList;
import java.util.List;

/** A connect server counts as launched by its host's spawner from the first client until it stops. */
class ConnectSpawner extends BridgeObject implements IConnectSpawnerAdministration, IConnectSpawnerInformation {
    ConnectSpawner(BridgeObject root) {
        super(root);
    }

    public void Refresh() {
        call().log("IOM.Spawner", "INFO", "Spawner configuration refreshed by user " + getUser() + ".");
    }

    public void ListLaunchedServers(String filter, StringSeqHolder serverComponents, UUIDSeqHolder serverClasses,
                                    StringSeqHolder processOwners, UUIDSeqHolder serverIDs) {
        List<StandInState.Launch> list = new ArrayList<StandInState.Launch>();
        for (StandInState.Launch l : call().launched(true)) {
            if (filter == null || filter.length() == 0 || filter.equalsIgnoreCase(l.m_component)) {
                list.add(l);
            }
        }
        int n = list.size();
        serverComponents.value = new String[n];
        serverClasses.value = new UUID[n];
        processOwners.value = new String[n];
        serverIDs.value = new UUID[n];
        for (int i = 0; i < n; i++) {
            StandInState.Launch l = list.get(i);
            serverComponents.value[i] = l.m_component;
            serverClasses.value[i] = UUIDConverter.stringToUUID(l.m_classID);
            processOwners.value[i] = l.m_owner + "!localhost";
            serverIDs.value[i] = l.m_id;
        }
    }
}
