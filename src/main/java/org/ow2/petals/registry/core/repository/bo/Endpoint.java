package org.ow2.petals.registry.core.repository.bo;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.hibernate.annotations.GenericGenerator;

/**
 * An endpoint: its name, the service it serves, its interfaces and its properties.
 */
@Entity
public class Endpoint {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    private String id;

    private String name;

    /** The service's QName as its toString() gives it. */
    private String service;

    @OneToMany(cascade = CascadeType.ALL)
    private Set<Interface> interfaces = new HashSet<Interface>();

    @OneToOne(cascade = CascadeType.ALL)
    private Properties properties;

    /**
     * @return the generated id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id of the stored endpoint
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the endpoint name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the endpoint name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the service, as QName.toString() gives it
     */
    public String getService() {
        return service;
    }

    /**
     * @param service the service, as QName.toString() gives it
     */
    public void setService(String service) {
        this.service = service;
    }

    /**
     * @return the interfaces the endpoint implements
     */
    public Set<Interface> getInterfaces() {
        return interfaces;
    }

    /**
     * @param interfaces the interfaces the endpoint implements
     */
    public void setInterfaces(Set<Interface> interfaces) {
        this.interfaces = interfaces;
    }

    /**
     * @return the properties of the endpoint
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * @param properties the properties of the endpoint
     */
    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
