package org.ow2.petals.registry.core.repository.bo;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.annotations.GenericGenerator;

/**
 * An interface implemented by an endpoint.
 */
@Entity
public class Interface {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    private String id;

    /** The interface's QName as its toString() gives it. */
    private String name;

    /**
     * @return the generated id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id of the stored interface
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the interface name, as QName.toString() gives it
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the interface name, as QName.toString() gives it
     */
    public void setName(String name) {
        this.name = name;
    }
}
