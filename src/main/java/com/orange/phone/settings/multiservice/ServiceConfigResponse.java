/*
 * Turns a BackendResponse whose JSON carries status and result into a typed config response. parse
 * requires status, and for "OK" also result.ttl and result.configTs; if any of these cannot be
 * read it returns a response with only the status. Optional parts fall back to defaults: operator
 * profile, update state and version, the activated service names, and the per-service detail
 * objects for those names. The operator override is not parsed; callers set it afterwards.
 */
package com.orange.phone.settings.multiservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Config response from the backend.
 * This class parses a Json object representing the config response from the backend,
 * and contains the result of this parsing in different fields and structures.
 */
public class ServiceConfigResponse extends BackendResponse {
    /**
     * Null when the status was not "OK" or parsing failed early. After a successful parse it is a
     * list, empty when the array is missing or malformed.
     */
    private List<String> activatedServices;

    private final long configTs;

    private Map<String, JSONObject> serviceDetails;

    private final String status;

    private final long ttl;

    private int updateState;

    private String updateVersion;

    /**
     * Null means no override was set. parse never sets it; only setOperatorOverride does.
     */
    private Boolean operatorOverride;

    private boolean operatorProfileKnown; // current config profile carries the operator flag

    private boolean operatorProfile; // value for the above field if present

    static ServiceConfigResponse parse(BackendResponse response) {
        JSONObject json;
        JSONObject result;
        ServiceConfigResponse rep;
        String status = null;
        try {
            json = response.getJson();
            status = json.getString("status");
            // A non-OK status stops parsing here. ttl and configTs stay 0, and the list, map and
            // profile fields keep their defaults.
            if (!"OK".equals(status)) {
                return new ServiceConfigResponse(response, status);
            }
            result = json.getJSONObject("result");
            long ttl = result.getLong("ttl");
            long configTs = result.getLong("configTs");
            rep = new ServiceConfigResponse(response, status, ttl, configTs);

        } catch (JSONException e) {
            // No valid string or long expected in response - invalid response
            BackendResponse err = new BackendResponse(response.getCommand(), -10);
            return new ServiceConfigResponse(err, status);
        }
        // Operator profile
        JSONObject profileJson = result.optJSONObject("profile");
        if (profileJson != null) {
            // The flag counts as known only when the key is present. An absent key leaves
            // operatorProfileKnown false, which is distinct from a false value.
            if (profileJson.has("orange")) {
                boolean isOperator = profileJson.optBoolean("orange");
                rep.setOperatorProfile(isOperator);
                rep.setOperatorProfileKnown(true);
            }
        }
        int updateState = result.optInt("updateState", 0);
        rep.setUpdateState(updateState);
        String updateVersion = result.optString("updateVersion", null);
        rep.setUpdateVersion(updateVersion);
        List activatedServices = null;
        try {
            JSONArray array = result.getJSONArray("activatedServices");
            activatedServices = new ArrayList(array.length());
            for (int i = 0; i < array.length(); i++) {
                String name = array.getString(i);
                activatedServices.add(name);
            }
        } catch (JSONException e) {
            // Any failure reading the array, including one bad element, drops the whole list to
            // empty rather than keeping a partial one.
            activatedServices = new ArrayList(0);
        }
        rep.setActivatedServices(activatedServices);

        HashMap serviceDetails = new HashMap(0);
        // Details are kept only for listed names that have an object under "service". For example,
        // activated ["a","b"] with service {"a":{...}} gives a map holding only "a".
        if (activatedServices.size() > 0) {
            JSONObject service = result.optJSONObject("service");
            if (service != null) {
                Iterator itr = activatedServices.iterator();
                while (itr.hasNext()) {
                    String name = (String) itr.next();
                    JSONObject data = service.optJSONObject(name);
                    if (data != null) {
                        serviceDetails.put(name, data);
                    }
                }
            }
        }

        rep.setServiceDetails(serviceDetails);

        return rep;
    }

    /**
     * For an OK response with ttl 3600, configTs 12 and services a and b, this gives "status OK,
     * ttl 3600, configTs 12, service a , service b ".
     */
    @Override
    public String toString() {
        String message = "status " + status;
        if ("OK".equals(status)) {
            message += ", ttl " + ttl + ", configTs " + configTs;
            if (activatedServices != null && activatedServices.size() > 0) {
                Iterator it = activatedServices.iterator();
                while (it.hasNext()) {
                    String name = (String) it.next();
                    message += ", service " + name + " ";
                }
            }
        }
        return message;
    }

    private ServiceConfigResponse(BackendResponse response, String status, long ttl, long configTs) {
        super(response.getCommand(), response.getCode(), response.getBody(), response.getJson());
        this.status = status;
        this.ttl = ttl;
        this.configTs = configTs;
    }

    ServiceConfigResponse(BackendResponse response, String status) {
        super(response.getCommand(), response.getCode(), response.getBody(), response.getJson());
        this.status = status;
        this.ttl = 0;
        this.configTs = 0;
    }

    /**
     * Used when no backend JSON is available. The status is the fixed "KO", so toString and status
     * checks treat it as not OK.
     */
    ServiceConfigResponse(String message, Exception cause) {
        super(message, cause);
        this.status = "KO";
        this.ttl = 0;
        this.configTs = 0;
    }

    private void setOperatorProfile(boolean operatorProfile) {
        this.operatorProfile = operatorProfile;
    }

    private void setOperatorProfileKnown(boolean operatorProfileKnown) {
        this.operatorProfileKnown = operatorProfileKnown;
    }

    private void setServiceDetails(HashMap details) {
        this.serviceDetails = details;
    }

    private void setActivatedServices(List activatedServices) {
        this.activatedServices = activatedServices;
    }

    private void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

    private void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public long getConfigTs() {
        return configTs;
    }

    public List<String> getActivatedServices() {
        return activatedServices;
    }

    public Map<String, JSONObject> getServiceDetails() {
        return serviceDetails;
    }

    public String getStatus() {
        return status;
    }

    public long getTtl() {
        return ttl;
    }

    int getUpdateState() {
        return updateState;
    }

    String getUpdateVersion() {
        return updateVersion;
    }

    boolean isOperatorProfileKnown() {
        return operatorProfileKnown;
    }

    Boolean getOperatorOverride() {
        return operatorOverride;
    }

    boolean isOperatorProfile() {
        return operatorProfile;
    }

    void setOperatorOverride(Boolean operatorOverride) {
        this.operatorOverride = operatorOverride;
    }
}
