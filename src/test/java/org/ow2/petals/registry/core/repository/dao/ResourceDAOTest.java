/*
 * Each test stores a few resources, through store() or dao.create with a graph from resource(),
 * then checks one rule of ResourceDAO: lookup by exact path, prefix search, Query matching, update
 * by path, or delete by path and by root registry. The paths() helper turns results into a sorted
 * list of paths, so assertions do not depend on the order in which rows come back. Endpoint names
 * are "endpoint of " plus the path, which lets a Query pick one resource by name.
 */
package org.ow2.petals.registry.core.repository.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.ow2.petals.registry.api.Query;
import org.ow2.petals.registry.core.repository.bo.Resource;

/**
 * ResourceDAO's path, search, update and delete rules.
 */
public class ResourceDAOTest extends RegistryTestCase {

    /**
     * Sorted so a comparison with Arrays.asList holds whatever order the DAO returns; duplicates
     * are kept, so a resource returned twice would show up.
     */
    private List<String> paths(List<Resource> resources) {
        List<String> paths = new ArrayList<String>();
        for (Resource resource : resources) {
            paths.add(resource.getPath());
        }
        Collections.sort(paths);
        return paths;
    }

    /**
     * Paths of every stored resource, read through the test's own session.
     */
    private List<String> allPaths() throws DAOException {
        return paths(dao.retrieveAll(session, Resource.class));
    }

    @Test
    public void getByPath() throws Exception {
        Resource resource = store("/a", "reg");
        assertEquals(resource.getId(), dao.get(session, "/a").getId());
        assertTrue(dao.resourceExists(session, "/a"));
        assertEquals(resource.getId(), dao.getId(session, "/a"));

        // An unknown path gives null or false, not an exception.
        assertNull(dao.get(session, "/unknown"));
        assertFalse(dao.resourceExists(session, "/unknown"));
        assertNull(dao.getId(session, "/unknown"));
    }

    @Test
    public void getAllFromPathIsAPrefixMatch() throws Exception {
        store("/a", "reg");
        store("/a/x", "reg");
        store("/ab", "reg");
        store("/b", "reg");
        // A plain string prefix: "/a" also takes "/ab", while "/a/" takes only "/a/x" and not "/a"
        // itself.
        assertEquals(Arrays.asList("/a", "/a/x", "/ab"), paths(dao.getAllFromPath(session, "/a")));
        assertEquals(Arrays.asList("/a/x"), paths(dao.getAllFromPath(session, "/a/")));
    }

    @Test
    public void queryByEndpointServiceInterfacesAndParams() throws Exception {
        dao.create(session, resource("/match", "reg", "{ns}S", new String[] {"{ns}I"}, "k", "v"));
        dao.create(session, resource("/otherService", "reg", "{ns}T", new String[] {"{ns}I"}, "k", "v"));
        Query query = new Query();
        query.setEndpoint("endpoint of /match");
        // QName("ns", "S").toString() is "{ns}S", the form resource() stores, so the service
        // matches the first resource only.
        query.setService(new QName("ns", "S"));
        query.setInterfaces(Arrays.asList(new QName("ns", "I")));
        query.setParams(Collections.singletonMap("k", "v"));
        assertEquals(Arrays.asList("/match"), paths(dao.query(session, query)));

        // The name now points at the resource whose service is "{ns}T", so the service criterion
        // leaves nothing.
        query.setEndpoint("endpoint of /otherService");
        assertEquals(0, dao.query(session, query).size());
        // A null query is expected to give null, not an empty list.
        assertNull(dao.query(session, null));
    }

    @Test
    public void queryNeedsEveryListedInterface() throws Exception {
        // /one lacks "{ns}J", so listed interfaces are all required, not any one of them.
        dao.create(session, resource("/one", "reg", "{ns}S", new String[] {"{ns}I"}));
        dao.create(session, resource("/both", "reg", "{ns}S", new String[] {"{ns}I", "{ns}J"}));
        Query query = new Query();
        query.setInterfaces(Arrays.asList(new QName("ns", "I"), new QName("ns", "J")));
        assertEquals(Arrays.asList("/both"), paths(dao.query(session, query)));
    }

    @Test
    public void queryParamsMatchKeyAndValueOnOnePropertyUnlessIgnored() throws Exception {
        // /split has key k and value v, but on two different properties (k=x and y=v); a param
        // must match key and value on one property.
        dao.create(session, resource("/same", "reg", "{ns}S", new String[0], "k", "v"));
        dao.create(session, resource("/split", "reg", "{ns}S", new String[0], "k", "x", "y", "v"));
        Query query = new Query();
        query.setParams(Collections.singletonMap("k", "v"));
        assertEquals(Arrays.asList("/same"), paths(dao.query(session, query)));

        // With ignoreParams set, the params still present in the query are left out and both
        // resources match.
        query.setIgnoreParams(true);
        assertEquals(Arrays.asList("/same", "/split"), paths(dao.query(session, query)));
    }

    @Test
    public void updateByPathReplacesTheResourceUnderItsId() throws Exception {
        // The id of the stored row; updating by path must keep it, change the service to "{ns}T"
        // and add no row.
        String id = store("/a", "reg").getId();
        dao.update(session, resource("/a", "reg", "{ns}T", new String[0]), "/a");
        assertEquals(id, dao.getId(session, "/a"));
        assertEquals("{ns}T", dao.get(session, "/a").getEndpoint().getService());
        assertEquals(1, dao.count(session, Resource.class));
    }

    @Test(expected = DAOException.class)
    public void updateOfUnknownPathThrows() throws Exception {
        // Nothing is stored under /a, so there is nothing to update.
        dao.update(session, resource("/a", "reg", "{ns}S", new String[0]), "/a");
    }

    @Test
    public void deleteByPath() throws Exception {
        store("/a", "reg");
        store("/a/x", "reg");
        store("/a/y/z", "reg");
        store("/b", "reg");
        store("/c", "reg");
        // "/a/" removes /a/x and /a/y/z but keeps /a, the same prefix rule as getAllFromPath; true
        // reports that rows were deleted.
        assertTrue(dao.delete(session, "/a/"));
        assertEquals(Arrays.asList("/a", "/b", "/c"), allPaths());
        assertTrue(dao.delete(session, "/b"));
        assertEquals(Arrays.asList("/a", "/c"), allPaths());
        // A path that matches nothing gives false and deletes nothing.
        assertFalse(dao.delete(session, " "));
        assertEquals(Arrays.asList("/a", "/c"), allPaths());
    }

    @Test
    public void keepOnlyDeleteFromAndDeleteAll() throws Exception {
        store("/r1", "r");
        store("/r2", "r");
        store("/s", "s");
        store("/none", null);
        // keepOnly("r") counts one deleted row, /s; /none, whose root registry is null, is kept,
        // and so is then the only row deleteAll removes.
        assertEquals(1, dao.keepOnly(session, "r"));
        assertEquals(Arrays.asList("/none", "/r1", "/r2"), allPaths());
        assertEquals(2, dao.deleteFrom(session, "r"));
        assertEquals(Arrays.asList("/none"), allPaths());
        assertEquals(1, dao.deleteAll(session));
        assertEquals(0, dao.count(session, Resource.class));
    }
}
