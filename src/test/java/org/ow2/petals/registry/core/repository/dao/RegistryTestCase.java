package org.ow2.petals.registry.core.repository.dao;

import org.hibernate.Session;
import org.junit.After;
import org.junit.Before;
import org.ow2.petals.registry.api.config.DBConfiguration;
import org.ow2.petals.registry.core.repository.bo.Endpoint;
import org.ow2.petals.registry.core.repository.bo.Interface;
import org.ow2.petals.registry.core.repository.bo.Properties;
import org.ow2.petals.registry.core.repository.bo.Property;
import org.ow2.petals.registry.core.repository.bo.Resource;
import org.ow2.petals.registry.core.repository.hibernate.HibernateHelper;

/**
 * Configures a new in-memory HSQLDB for each test and opens a session on it, as a caller does.
 */
public abstract class RegistryTestCase {

    private static int databases;

    protected final ResourceDAO dao = new ResourceDAO();

    protected Session session;

    /**
     * @return the settings of a new, empty in-memory HSQLDB
     */
    public static DBConfiguration hsqldb() {
        DBConfiguration config = new DBConfiguration();
        config.setDriver("org.hsqldb.jdbc.JDBCDriver");
        config.setUrl("jdbc:hsqldb:mem:test" + databases++);
        config.setUsername("sa");
        config.setPassword("");
        config.setDialect("org.hibernate.dialect.HSQLDialect");
        return config;
    }

    /**
     * @param path the path of the resource
     * @param registry its root registry
     * @param service its endpoint's service
     * @param interfaces its endpoint's interfaces
     * @param keysAndValues its endpoint's properties, a key then its value
     * @return a resource with its whole graph, not stored
     */
    public static Resource resource(String path, String registry, String service, String[] interfaces,
            String... keysAndValues) {
        Endpoint endpoint = new Endpoint();
        endpoint.setName("endpoint of " + path);
        endpoint.setService(service);
        for (String name : interfaces) {
            Interface anInterface = new Interface();
            anInterface.setName(name);
            endpoint.getInterfaces().add(anInterface);
        }
        endpoint.setProperties(new Properties());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Property property = new Property();
            property.setClef(keysAndValues[i]);
            property.setValue(keysAndValues[i + 1]);
            endpoint.getProperties().getValues().add(property);
        }
        Resource resource = new Resource();
        resource.setPath(path);
        resource.setRootRegistry(registry);
        resource.setEndpoint(endpoint);
        return resource;
    }

    /**
     * Stores a resource with no interface and no property.
     */
    protected Resource store(String path, String registry) throws DAOException {
        Resource resource = resource(path, registry, "{ns}S", new String[0]);
        dao.create(session, resource);
        return resource;
    }

    /**
     * Configures a new database and opens the test's session on it.
     */
    @Before
    public void openSession() throws Exception {
        HibernateHelper.configureSession(hsqldb());
        session = HibernateHelper.getSession();
    }

    /**
     * Closes the test's session.
     */
    @After
    public void closeSession() {
        session.close();
    }
}
