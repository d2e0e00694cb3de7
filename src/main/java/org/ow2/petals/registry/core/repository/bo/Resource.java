package org.ow2.petals.registry.core.repository.bo;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToOne;

import org.hibernate.annotations.GenericGenerator;

/**
 * A registry entry: an endpoint stored under a path, for a root registry.
 */
@Entity
public class Resource {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    private String id;

    private String path;

    private String rootRegistry;

    /** The foreign key stands in Resource's table; saving or deleting a Resource does the same to its endpoint. */
    @OneToOne(cascade = CascadeType.ALL)
    private Endpoint endpoint;

    /**
     * @return the generated id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id of the stored resource
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the path the resource is stored under
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path the path the resource is stored under
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return the registry the resource belongs to
     */
    public String getRootRegistry() {
        return rootRegistry;
    }

    /**
     * @param rootRegistry the registry the resource belongs to
     */
    public void setRootRegistry(String rootRegistry) {
        this.rootRegistry = rootRegistry;
    }

    /**
     * @return the endpoint described by the resource
     */
    public Endpoint getEndpoint() {
        return endpoint;
    }

    /**
     * @param endpoint the endpoint described by the resource
     */
    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }
}
