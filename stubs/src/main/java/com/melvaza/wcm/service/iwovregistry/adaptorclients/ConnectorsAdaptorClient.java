/*
 * Stand-in for the registry service's client library, which can't be had here.
 * Written from this library's callers: only the members they use.
 */
package com.melvaza.wcm.service.iwovregistry.adaptorclients;

import com.melvaza.wcm.service.iwovregistry.adaptorclients.context.ContextProperties;
import com.melvaza.wcm.service.iwovregistry.common.ConfigException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes connector details: for each connector id, a map of string settings. Instead
 * of a registry server, the details are kept in this JVM for its life.
 */
public class ConnectorsAdaptorClient {

    private static final Map<String, Map<String, String>> CONNECTORS = new TreeMap<>();

    /**
     * Stores the details of a connector, replacing any earlier ones.
     *
     * @return a short status text
     */
    public String setConnectorDetails(String connectorId, Map<String, String> details,
            ContextProperties context) throws ConfigException {
        check(context);
        synchronized (CONNECTORS) {
            CONNECTORS.put(connectorId, new HashMap<>(details));
        }
        return "Saved " + details.size() + " details of connector " + connectorId;
    }

    /**
     * @return the details of a connector; empty for an unknown id
     */
    public Map<String, String> getConnectorDetails(String connectorId, ContextProperties context)
            throws ConfigException {
        check(context);
        synchronized (CONNECTORS) {
            Map<String, String> details = CONNECTORS.get(connectorId);
            return details == null ? Collections.<String, String>emptyMap() : new HashMap<>(details);
        }
    }

    /**
     * @return {"totalCount": n, "results": [details, ...]} of every connector whose id starts
     *         with the prefix
     */
    public String getContentSourceConnectorDetails(String prefix, ContextProperties context)
            throws ConfigException {
        check(context);
        JSONArray results = new JSONArray();
        synchronized (CONNECTORS) {
            for (Map.Entry<String, Map<String, String>> entry : CONNECTORS.entrySet()) {
                if (entry.getKey().startsWith(prefix)) {
                    results.put(new JSONObject(entry.getValue()));
                }
            }
        }
        return new JSONObject().put("totalCount", results.length()).put("results", results).toString();
    }

    private static void check(ContextProperties context) throws ConfigException {
        if (context == null || context.getServiceId() == null) {
            throw new ConfigException("No registry service id given");
        }
    }
}
