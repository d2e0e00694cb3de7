package org.ow2.petals.registry.example;

import java.util.Arrays;
import java.util.Collections;

import javax.xml.namespace.QName;

import org.hibernate.Session;
import org.ow2.petals.registry.api.Query;
import org.ow2.petals.registry.api.config.DBConfiguration;
import org.ow2.petals.registry.core.repository.bo.Endpoint;
import org.ow2.petals.registry.core.repository.bo.Interface;
import org.ow2.petals.registry.core.repository.bo.Properties;
import org.ow2.petals.registry.core.repository.bo.Property;
import org.ow2.petals.registry.core.repository.bo.Resource;
import org.ow2.petals.registry.core.repository.dao.ResourceDAO;
import org.ow2.petals.registry.core.repository.hibernate.HibernateHelper;

/**
 * Uses the library as a caller does: configures an in-memory HSQLDB, stores three resources,
 * searches, updates and deletes them through ResourceDAO, and prints what each call gives back.
 */
public class RegistryExample {

    /**
     * Runs the example.
     *
     * @param args not used
     * @throws Exception if a call of the library fails
     */
    public static void main(String[] args) throws Exception {
        DBConfiguration config = new DBConfiguration();
        config.setDriver("org.hsqldb.jdbc.JDBCDriver");
        config.setUrl("jdbc:hsqldb:mem:example");
        config.setUsername("sa");
        config.setPassword("");
        config.setDialect("org.hibernate.dialect.HSQLDialect");
        // Must come before getSession, which throws RegistryException while nothing is configured.
        HibernateHelper.configureSession(config);

        Session session = HibernateHelper.getSession();
        ResourceDAO dao = new ResourceDAO();
        dao.create(session, resource("/services/orders", "orderEndpoint", "Orders", "OrderPort", "2.0"));
        dao.create(session, resource("/services/stock", "stockEndpoint", "Stock", "StockPort", "1.0"));
        dao.create(session, resource("/legacy/orders", "oldOrderEndpoint", "Orders", "OrderPort", "1.0"));

        // Service, interface and version must all match: /services/stock has another service and
        // /legacy/orders has version 1.0, so only /services/orders is printed.
        Query query = new Query();
        query.setService(new QName("http://example.org", "Orders"));
        query.setInterfaces(Arrays.asList(new QName("http://example.org", "OrderPort")));
        query.setParams(Collections.singletonMap("version", "2.0"));
        for (Resource found : dao.query(session, query)) {
            System.out.println("found: " + found.getPath());
        }

        // Replaces the graph stored under "/legacy/orders" while keeping its id, with endpoint
        // name archivedOrderEndpoint and version 1.1.
        dao.update(session, resource("/legacy/orders", "archivedOrderEndpoint", "Orders", "OrderPort", "1.1"), "/legacy/orders");
        Endpoint updated = dao.get(session, "/legacy/orders").getEndpoint();
        System.out.println("updated: " + updated.getName() + " " + updated.getService());

        // "/services/" is a prefix of both /services/orders and /services/stock, so both go and
        // true is printed; count then gives 1.
        System.out.println("deleted /services/: " + dao.delete(session, "/services/"));
        System.out.println("left: " + dao.count(session, Resource.class));
        session.close();
    }

    /**
     * Builds a graph that is not yet stored; the CascadeType.ALL links on Resource, Endpoint and
     * Properties are what let one create store the interface and the property with it.
     */
    private static Resource resource(String path, String name, String service, String itf, String version) {
        Interface anInterface = new Interface();
        anInterface.setName(new QName("http://example.org", itf).toString());
        Property property = new Property();
        property.setClef("version");
        property.setValue(version);
        Properties properties = new Properties();
        properties.getValues().add(property);

        Endpoint endpoint = new Endpoint();
        endpoint.setName(name);
        endpoint.setService(new QName("http://example.org", service).toString());
        endpoint.getInterfaces().add(anInterface);
        endpoint.setProperties(properties);

        Resource resource = new Resource();
        resource.setPath(path);
        resource.setRootRegistry("main");
        resource.setEndpoint(endpoint);
        return resource;
    }
}
