package org.ow2.petals.registry.core.repository.bo;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;

import org.hibernate.annotations.GenericGenerator;

/**
 * The set of properties of an endpoint.
 */
@Entity
public class Properties {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    private String id;

    @OneToMany(cascade = CascadeType.ALL)
    private Set<Property> values = new HashSet<Property>();

    /**
     * @return the generated id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id of the stored properties
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the properties, one key and value each
     */
    public Set<Property> getValues() {
        return values;
    }

    /**
     * @param values the properties, one key and value each
     */
    public void setValues(Set<Property> values) {
        this.values = values;
    }
}
