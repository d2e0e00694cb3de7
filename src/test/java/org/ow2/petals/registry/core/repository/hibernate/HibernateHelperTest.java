/*
 * HibernateHelper keeps its configuration in static state shared by all these tests, so name order
 * matters: "before..." runs before any configureSession call in this class, "configuration..."
 * leaves a failed build behind, and the last two each configure again. Every configuration uses a
 * new in-memory database from RegistryTestCase.hsqldb(), so stored rows never carry over between
 * calls.
 */
package org.ow2.petals.registry.core.repository.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.hibernate.Session;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.ow2.petals.registry.api.config.DBConfiguration;
import org.ow2.petals.registry.api.exception.RegistryException;
import org.ow2.petals.registry.core.repository.bo.Resource;
import org.ow2.petals.registry.core.repository.dao.RegistryTestCase;
import org.ow2.petals.registry.core.repository.dao.ResourceDAO;

import com.mchange.v2.c3p0.C3P0Registry;
import com.mchange.v2.c3p0.PoolBackedDataSource;
import com.mchange.v2.c3p0.WrapperConnectionPoolDataSource;

/**
 * Configuring the database and opening sessions. The methods run by name, so that the first one
 * sees HibernateHelper before any configuration.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HibernateHelperTest {

    /**
     * Relies on running first by name, with HibernateHelper not yet configured; a
     * RegistryException is expected.
     */
    @Test(expected = RegistryException.class)
    public void beforeConfigurationGetSessionThrows() throws Exception {
        HibernateHelper.getSession();
    }

    @Test
    public void configurationThatCannotBuildThrows() {
        // An unknown driver class makes the build fail; the error is expected as
        // ExceptionInInitializerError, with no session factory kept.
        DBConfiguration config = RegistryTestCase.hsqldb();
        config.setDriver("no.such.Driver");
        try {
            HibernateHelper.configureSession(config);
            // Reached only if configureSession returns normally.
            fail();
        } catch (ExceptionInInitializerError expected) {
            assertNull(HibernateHelper.getSessionFactory());
        }
    }

    @Test
    public void plainPooledAndCachedConfigurationsGiveSessions() throws Exception {
        // Variant 0 is plain, 1 turns on the c3p0 pool only, 2 turns on the second-level cache
        // only; each gets a new database, so count stays 1.
        for (int variant = 0; variant < 3; variant++) {
            DBConfiguration config = RegistryTestCase.hsqldb();
            config.setc3p0Enabled(variant == 1);
            config.setCachingEnabled(variant == 2);
            HibernateHelper.configureSession(config);
            assertNotNull(HibernateHelper.getSessionStatistics());

            Session session = HibernateHelper.getSession();
            ResourceDAO dao = new ResourceDAO();
            // The whole graph, with one interface and one property, goes through a single create
            // for each configuration.
            dao.create(session, RegistryTestCase.resource("/r", "reg", "{ns}S", new String[] {"{ns}I"}, "k", "v"));
            assertEquals(1, dao.count(session, Resource.class));
            session.close();
        }
    }

    @Test
    public void pooledConfigurationSizesThePool() {
        DBConfiguration config = RegistryTestCase.hsqldb();
        config.setc3p0Enabled(true);
        HibernateHelper.configureSession(config);
        // Checked first so the loop below can not pass by having no pool to look at.
        assertFalse(C3P0Registry.getPooledDataSources().isEmpty());
        for (Object pool : C3P0Registry.getPooledDataSources()) {
            // Every registered pool, including any left from earlier configurations, is expected
            // to be a PoolBackedDataSource over a WrapperConnectionPoolDataSource sized between 1
            // and 2 connections.
            WrapperConnectionPoolDataSource wrapper =
                (WrapperConnectionPoolDataSource) ((PoolBackedDataSource) pool).getConnectionPoolDataSource();
            assertEquals(1, wrapper.getMinPoolSize());
            assertEquals(2, wrapper.getMaxPoolSize());
        }
    }
}
