package org.ow2.petals.registry.core.repository.bo;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.annotations.GenericGenerator;

/**
 * One property of an endpoint: a key (clef) and its value.
 */
@Entity
public class Property {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    private String id;

    private String clef;

    private String value;

    /**
     * @return the generated id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id of the stored property
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the key of the property
     */
    public String getClef() {
        return clef;
    }

    /**
     * @param clef the key of the property
     */
    public void setClef(String clef) {
        this.clef = clef;
    }

    /**
     * @return the value of the property
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value of the property
     */
    public void setValue(String value) {
        this.value = value;
    }
}
