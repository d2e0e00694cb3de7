package org.ow2.petals.registry.api;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * The criteria of a search for resources, read by ResourceDAO.query(). A criterion left null is
 * not used.
 */
public class Query {

    private String endpoint;
    private QName service;
    private List<QName> interfaces;
    private boolean ignoreParams;
    private Map<String, String> params;

    /**
     * @return the name of the endpoint searched for
     */
    public String getEndpoint() {
        return endpoint;
    }

    /**
     * @param endpoint the name of the endpoint searched for
     */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * @return the service searched for
     */
    public QName getService() {
        return service;
    }

    /**
     * @param service the service searched for
     */
    public void setService(QName service) {
        this.service = service;
    }

    /**
     * @return the interfaces that a resource must all have
     */
    public List<QName> getInterfaces() {
        return interfaces;
    }

    /**
     * @param interfaces the interfaces that a resource must all have
     */
    public void setInterfaces(List<QName> interfaces) {
        this.interfaces = interfaces;
    }

    /**
     * @return true if the parameters are not used
     */
    public boolean isIgnoreParams() {
        return ignoreParams;
    }

    /**
     * @param ignoreParams true to leave the parameters out of the search
     */
    public void setIgnoreParams(boolean ignoreParams) {
        this.ignoreParams = ignoreParams;
    }

    /**
     * @return the properties, key to value, that a resource must all have
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * @param params the properties, key to value, that a resource must all have
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
