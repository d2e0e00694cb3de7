/*
 * Each test gets a new in-memory database and session from RegistryTestCase, stores resources
 * through dao.create with the whole graph built by resource(), and reads them back. Reads that
 * check what was written go through a second session from HibernateHelper.getSession(), so they do
 * not come from the first session's own cache. That second session must be closed by the test,
 * since only the inherited session is closed after each test.
 */
package org.ow2.petals.registry.core.repository.dao;

import static org.junit.Assert.assertEquals;

import org.hibernate.Session;
import org.junit.Test;
import org.ow2.petals.registry.core.repository.bo.Endpoint;
import org.ow2.petals.registry.core.repository.bo.Resource;
import org.ow2.petals.registry.core.repository.hibernate.HibernateHelper;

/**
 * GenericDAO's operations, through ResourceDAO as a caller uses them.
 */
public class GenericDAOTest extends RegistryTestCase {

    @Test
    public void createStoresTheWholeGraphAndRetrieveReadsIt() throws Exception {
        // One resource with two interfaces and one property k=v; the extra /b resource is what
        // makes retrieveAll and count give 2.
        Resource stored = resource("/a", "reg", "{ns}S", new String[] {"{ns}I", "{ns}J"}, "k", "v");
        dao.create(session, stored);
        store("/b", "reg");

        // A session of its own, so the read comes from the database and not from the objects the
        // first session already holds.
        Session other = HibernateHelper.getSession();
        Resource read = dao.retrieveById(other, Resource.class, stored.getId());
        Endpoint endpoint = read.getEndpoint();
        assertEquals("/a", read.getPath());
        assertEquals("{ns}S", endpoint.getService());
        assertEquals(2, endpoint.getInterfaces().size());
        assertEquals("v", endpoint.getProperties().getValues().iterator().next().getValue());
        assertEquals(2, dao.retrieveAll(other, Resource.class).size());
        assertEquals(2, dao.count(other, Resource.class));
        other.close();
    }

    /**
     * A null entity is expected to end in DAOException rather than in a Hibernate or null-pointer
     * error.
     */
    @Test(expected = DAOException.class)
    public void createOfNullThrows() throws Exception {
        dao.create(session, null);
    }

    /**
     * An id with no row is expected to throw, not to give null.
     */
    @Test(expected = DAOException.class)
    public void retrieveByIdOfUnknownIdThrows() throws Exception {
        dao.retrieveById(session, Resource.class, "no such id");
    }

    @Test
    public void updateAndMergeWriteChanges() throws Exception {
        Resource resource = store("/a", "reg");
        resource.setPath("/updated");
        dao.update(session, resource);

        // A detached copy under the stored resource's id, with no interfaces and an empty
        // Properties; merge copies its state onto the stored row, so the read must see "/merged"
        // and "{ns}T", not the earlier "/updated".
        Resource copy = resource("/merged", "reg", "{ns}T", new String[0]);
        copy.setId(resource.getId());
        dao.merge(session, copy);

        Session other = HibernateHelper.getSession();
        Resource read = dao.retrieveById(other, Resource.class, resource.getId());
        assertEquals("/merged", read.getPath());
        assertEquals("{ns}T", read.getEndpoint().getService());
        other.close();
    }

    @Test
    public void deleteRemovesTheRowThroughItsOwnSession() throws Exception {
        Resource resource = store("/a", "reg");
        store("/b", "reg");
        // delete reattaches the resource to a session of its own: the caller's must let go of it.
        session.clear();
        dao.delete(resource);
        // Only /b is left in the database.
        assertEquals(1, dao.count(session, Resource.class));
    }
}
