/*
 * Builds and holds one static Hibernate SessionFactory for the registry database, set up from a
 * DBConfiguration. configureSession must succeed before getSession is called, or getSession throws
 * a RegistryException. All callers share the single factory field, and each call to
 * configureSession replaces it. The DAOs draw on it in two ways: through getSession for new
 * sessions, or through getSessionFactory, which ResourceDAO.query hands to the search processor.
 */
package org.ow2.petals.registry.core.repository.hibernate;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;
import org.hibernate.stat.Statistics;
import org.ow2.petals.registry.api.config.DBConfiguration;
import org.ow2.petals.registry.api.exception.RegistryException;
import org.ow2.petals.registry.core.repository.bo.Endpoint;
import org.ow2.petals.registry.core.repository.bo.Interface;
import org.ow2.petals.registry.core.repository.bo.Property;
import org.ow2.petals.registry.core.repository.bo.Resource;

/**
 * Holds the Hibernate session factory used to access the registry database.
 */
public final class HibernateHelper {

    /**
     * Null until configureSession succeeds. It is assigned only after the build step, so a failed
     * configuration leaves the previous factory in place.
     */
    private static SessionFactory sessionFactory = null;
    final static Logger log = Logger.getLogger(HibernateHelper.class);

    
    
    
    /**
     * Returns the field as is, which may be null if configureSession has not yet succeeded.
     */
    public static SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	/**
     * Open and return a session to access the database.
     * The session factory must have been configured with configureSession() first.
     */
    public static Session getSession() throws RegistryException {
    
        // Checks for use before configureSession, so callers get a RegistryException with a clear
        // message instead of a NullPointerException.
        if (sessionFactory == null) {
           log.debug("hibernate session not configured, shouldn't happen");
           throw new RegistryException
              ("Can not find the session factory, please configure it first");
        }
        try {
		    // Each call opens a new session. Under Hibernate's contract, the caller owns that
		    // session and must close it.
		    return sessionFactory.openSession() ;
		}catch (HibernateException e) {
            // Only the message is carried over, so the original HibernateException is not attached
            // as a cause.
            throw new RegistryException(e.getMessage());
        }
    }

    /**
     * Unlike getSession, there is no null check here, so configureSession must have succeeded
     * first.
     */
    public static Statistics getSessionStatistics() {
		return sessionFactory.getStatistics();
	}
    

    /**
     * Gathers all connection, pool and cache settings into one Properties object, registers the
     * annotated entity classes, and only then builds the factory.
     */
    public static void configureSession(DBConfiguration dbConfiguration) {
        try {
            AnnotationConfiguration configuration = new AnnotationConfiguration();

            Properties props = new Properties();
            props.setProperty("hibernate.connection.driver_class", dbConfiguration.getDriver());
            props.setProperty("hibernate.connection.url", dbConfiguration.getUrl());
            props.setProperty("hibernate.connection.username", dbConfiguration.getUsername());
            props.setProperty("hibernate.connection.password", dbConfiguration.getPassword());
            props.setProperty("hibernate.dialect", dbConfiguration.getDialect());
            props.setProperty("autoReconnect", "true");
            props.setProperty("hibernate.connection.autocommit","true");
            props.setProperty("hibernate.connection.shutdown","true");
            // At build time, "update" makes Hibernate change the schema to match the entity
            // mappings without dropping existing data.
            props.setProperty("hibernate.hbm2ddl.auto", "update");
            props.setProperty("hibernate.query.substitutions", "true");

            // C3P0
            
            if (dbConfiguration.isc3p0Enabled()) { 
            	// The C3P0 pool is used only when enabled. It holds between one and two
            	// connections, grows one at a time, and has statement caching turned off.
            	props.setProperty("hibernate.connection.provider_class", "org.hibernate.connection.C3P0ConnectionProvider");
            	props.setProperty("hibernate.c3p0.acquire_increment", "1");
            	props.setProperty("hibernate.c3p0.max_size", "2");
            	props.setProperty("hibernate.c3p0.min_size", "1");
            	props.setProperty("hibernate.c3p0.max_statements", "0");
            	props.setProperty("hibernate.c3p0.idle_test_period", "100"); // seconds
            	props.setProperty("hibernate.c3p0.timeout", "300"); // timeout before killing conn
            	props.setProperty("c3p0.maxIdleTime", "300"); // timeout before killing conn
            	props.setProperty("c3p0.maxConnectionAge", "900");// time before killing a connection
            	props.setProperty("c3p0.automaticTestTable", "c3p0_conn_test");
            	props.setProperty("c3p0.idleConnectionTestPeriod", "300");
            }

            // ehcache
            if (dbConfiguration.isCachingEnabled()) {
                // With caching on, EhCache serves as both the second-level and the query cache.
                // Otherwise NoCacheProvider disables caching.
                props.setProperty("hibernate.cache.provider_class", "org.hibernate.cache.EhCacheProvider");
                props.setProperty("hibernate.cache.use_structured_cache", "true");
                props.setProperty("hibernate.cache.use_minimal_puts", "true");
                props.setProperty("hibernate.cache.use_query_cache", "true");
                props.setProperty("hibernate.cache.use_second_level_cache", "true");
            } else {
                props.setProperty("hibernate.cache.provider_class", "org.hibernate.cache.NoCacheProvider");
            } 

            // Ajouter les proprietes
            configuration.addProperties(props);

            // Ajouter les classes BO
            configuration.addAnnotatedClass(Resource.class);
            configuration.addAnnotatedClass(Endpoint.class);
            configuration.addAnnotatedClass(Interface.class);
            configuration.addAnnotatedClass(Property.class);
            configuration.addAnnotatedClass(org.ow2.petals.registry.core.repository.bo.Properties.class);

            // Cache strategies are set only when caching is on, and only for four of the five
            // mapped classes. Resource gets no strategy here.
            if (dbConfiguration.isCachingEnabled()) {

                configuration.setCacheConcurrencyStrategy(Endpoint.class.getCanonicalName(), "nonstrict-read-write");
                configuration.setCacheConcurrencyStrategy(Interface.class.getCanonicalName(), "nonstrict-read-write");
                configuration.setCacheConcurrencyStrategy(Property.class.getCanonicalName(), "nonstrict-read-write");
                configuration.setCacheConcurrencyStrategy(org.ow2.petals.registry.core.repository.bo.Properties.class.getCanonicalName(), "nonstrict-read-write");
            }

            // Construire la fabrique de sessions
            sessionFactory = configuration.buildSessionFactory();

        } catch (Throwable ex) {
            // Any failure, including a null or invalid configuration value, surfaces as an Error.
            // Callers must therefore catch ExceptionInInitializerError rather than Exception.
            throw new ExceptionInInitializerError(ex);
        }
    }
}
