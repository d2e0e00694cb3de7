package org.ow2.petals.registry.core.repository.dao;

import com.googlecode.genericdao.search.Filter;
import com.googlecode.genericdao.search.Search;
import com.googlecode.genericdao.search.hibernate.HibernateSearchProcessor;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.ow2.petals.registry.api.Query;
import org.ow2.petals.registry.core.repository.bo.Resource;
import org.ow2.petals.registry.core.repository.hibernate.HibernateHelper;

/**
 * 
 * Resource Data Access Object implementation.
 * It is in charge of all the operations on the resources.
 * The operations can be searching for a resource, delete it or update it.
 *
 */
public class ResourceDAO extends GenericDAO<Resource> {

	/** Logger */
	private static Log logger = LogFactory
			.getLog(ResourceDAO.class);
    /**
     * Check if a resource exists with that path
     * @param path
     * @return true if a resource is stored under that path
     * @throws DAOException
     */
    public boolean resourceExists(Session session, String path) throws DAOException{
        // Relies on get, so two resources with the same path make this throw DAOException instead
        // of returning true.
        return (get(session, path)!=null);
    }
    
    /**
     * Get all the resources that are stored from under path
     * @param path
     * @return List of resources
     * @throws DAOException
     */
    public List<Resource> getAllFromPath(Session session, String path) throws DAOException {

    	List<Resource> list = null;
        logger.debug("Get all the resources under : " + path);
        String query = "from Resource res WHERE res.path like :path";
        logger.debug("Query = " + query);

        Transaction tx = null;
        
        try {
        	
        	tx = session.beginTransaction();
        	// This is a prefix match: for path "/a" the pattern "/a%" matches "/a", "/a/b" and
        	// also "/ab". Only a trailing "/" limits it to children.
        	list = session.createQuery(query).setParameter("path", path + "%").list();
        	tx.commit();
        	return list;
        	
        } catch (HibernateException e) {
	   		if (tx!=null) { 
	   			// If the rollback fails, its message is thrown in place of the query's. In both
	   			// cases only the message is kept, not the cause.
	   			try {
					tx.rollback();
				} catch (Exception e1) {
					throw new DAOException(e1.getMessage());
				}
	   		}
	   		throw new DAOException(e.getMessage());
        }
    }


    /**
     * Do a query to find resources that respect the Query description
     * @param query
     * @return A list of resources, or null if the search failed
     * @throws DAOException
     */
    public List<Resource> query(Session session, Query query) throws DAOException  {

    	List<Resource> list = null;
        try {
            logger.debug("Query " + query);

            // The processor is tied to the static session factory, while the search itself runs on
            // the caller's session.
            HibernateSearchProcessor processor = HibernateSearchProcessor.getInstanceForSessionFactory(HibernateHelper.getSessionFactory());
            Search search = new Search();
            search.setSearchClass(Resource.class);
            // Filters through the interface and property collections join rows, so one Resource
            // can match several times. Distinct keeps each one once.
            search.setDistinct(true);

            if (query.getEndpoint() != null)
                search.addFilter(Filter.equal("endpoint.name", query.getEndpoint().toString()));

            if (query.getService() != null)
                search.addFilterEqual("endpoint.service", query.getService().toString());

            if ((query.getInterfaces() != null) && (query.getInterfaces().size() > 0)) {
                Filter and = Filter.and();
                
                // Each listed interface adds its own "some" clause under AND. A resource matches
                // only if its endpoint has every requested interface, not just one of them.
                for (Iterator<QName> iter = query.getInterfaces().iterator(); iter.hasNext();) {
					QName s = iter.next();
					and.add(Filter.some("endpoint.interfaces", Filter.equal("name", s.toString()))); 
				}
                search.addFilter(and);
            }
            

            // Parameters are skipped entirely when isIgnoreParams is set or the map is null or
            // empty.
            if (!query.isIgnoreParams() && (query.getParams() != null) && (query.getParams().size() > 0)) {
                logger.debug("Using query parameters");

                Filter properties = Filter.and();
                Iterator<String> iter = query.getParams().keySet().iterator();

                while (iter.hasNext()) {
                    String key = iter.next();
                    // Key and value must match on the same property entry. The pair ("k","v") does
                    // not match one entry with key "k" and another with value "v". Every pair in
                    // the map must match.
                    Filter f = Filter.some("endpoint.properties.values", Filter.and(
                                Filter.equal("clef", key), 
                                Filter.equal("value", query.getParams().get(key))
                            ));
                    properties.add(f);  
                }

                search.addFilter(properties);
            }
            
            list = processor.search(session, search);

        } catch (RuntimeException ex) {
            // Any RuntimeException, including one from a null query, ends here and the method
            // returns null rather than throwing. Callers must tell null apart from an empty list.
            logger.debug("wooops");
        }
        
        return list;
    }
    
    public Resource get(Session session, String path) throws DAOException  {
    	logger.debug("Get resource from " + path);
    	String query = "from Resource res WHERE res.path = :path";

    	org.hibernate.Query q;
		try {
			q = session.createQuery(query);
	    	q.setParameter("path", path);
	    	// This is null when no resource has this path. More than one match throws, and the
	    	// error is rethrown as DAOException with only the message.
	    	return (Resource) q.uniqueResult();
	    	
		} catch (HibernateException e) {
			throw new DAOException(e.getMessage());
		}
    }
    
    /**
     * Delete the resource that is has the given path.
     * If the path is terminated by a '/' the deletePath() method
     * will be used. This can do a recursive delete.
     * @param path
     * @return true if the operation is successful 
     * @throws DAOException
     */
    public boolean delete(Session session, String path) throws DAOException  {
    	boolean result = true;
        if (logger.isDebugEnabled()) {
            logger.debug("Delete the resource from " + path);
        }
        
        // Null, empty or blank paths delete nothing and return false. Otherwise the result is true
        // even when no resource matched.
        if ((path != null) && (path.trim().length() !=0)) {
            // A trailing "/" deletes by prefix: "a/" removes "a/x" and "a/x/y" but not "a" itself.
            if (path.endsWith("/")) {
            	deletePath(session, path);
            } else {
            	deleteEntry(session, path);
            }
        }  else {
            if (logger.isDebugEnabled()) {
                logger.debug("Can not delete an entry under null or empty path");
            }
            result = false;
        }
        return result;
    }
    
    /**
     * Delete the children of the node that is given in parameter
     * @param path
     * @return Number of entries deleted
     * @throws DAOException
     */
    public int deletePath(Session session, String path) throws DAOException {
		
		int result = 0;
        String query = "delete from Resource res WHERE res.path like :path";
    	// The query is built and bound before the try block, so a HibernateException here
    	// propagates unwrapped.
    	org.hibernate.Query q = session.createQuery(query);
    	q.setParameter("path", path + "%");

        logger.debug("Query =" + query);
        Transaction tx = null;
        
        try {
        	
        	tx = session.beginTransaction();
        	// A bulk HQL delete runs directly in the database. Resource instances already loaded
        	// in the session stay there, and no cascades apply.
        	result = q.executeUpdate();
        	tx.commit();
        	logger.debug(result + " entries have been deleted");
            return result;
            
        } catch (HibernateException e) {
	   		if (tx!=null) { 
	   			try {
					tx.rollback();
				} catch (Exception e1) {
					throw new DAOException(e1.getMessage());
				}
	   		}
	   		throw new DAOException(e.getMessage());
		}
    }
    
    /**
     * Delete the single resource stored under the given path, if any
     * @param path
     * @return true
     * @throws DAOException
     */
    public boolean deleteEntry(Session session, String path) throws DAOException {
		
		boolean result = true;
    	logger.debug("Delete the entry from " + path);
    	Transaction tx = null;
        
        try {
        	
        	tx = session.beginTransaction();
    	
	    	Resource r = get(session, path);
	    	
	        if (r !=  null) {
	            session.delete(r);
	            session.flush();
	        }
        	tx.commit();
        	
        } catch (HibernateException e) {
	   		if (tx!=null) { 
	   			try {
					tx.rollback();
				} catch (Exception e1) {
					throw new DAOException(e1.getMessage());
				}
	   		}
	   		throw new DAOException(e.getMessage());
		}
    
        // Always true; a missing resource is not treated as an error.
        return result;
    }
    
    /**
     * Delete all the registry entries
     * @return Number of entries deleted
     * @throws DAOException
     */
    public int deleteAll(Session session) throws DAOException {
		int result = 0;
        String query = "delete from Resource";
        logger.debug("Query =" + query);
        
        Transaction tx = null;
        
        try {
        	
        	tx = session.beginTransaction();

	        // Deletes every Resource regardless of rootRegistry. deleteFrom and keepOnly do scoped
	        // deletes.
	        org.hibernate.Query q = session.createQuery(query);
	        result = q.executeUpdate();

        	tx.commit();
        	logger.debug(result + " entries have been deleted");
            return result;
        } catch (HibernateException e) {
	   		if (tx!=null) { 
	   			try {
					tx.rollback();
				} catch (Exception e1) {
					throw new DAOException(e1.getMessage());
				}
	   		}
	   		throw new DAOException(e.getMessage());
		}
    }
    
    /**
     * Delete all the entries from the registry "registry"
     * @param registry
     * @return Number of entries deleted
     * @throws DAOException
     */
    public int deleteFrom(Session session, String registry) throws DAOException {
        int result = 0;
        String query = "delete from Resource where rootRegistry = :rootRegistry";

        org.hibernate.Query q = session.createQuery(query);
        // With a null registry, "= null" matches no row in SQL, so nothing is deleted.
        q.setString("rootRegistry", registry);

        logger.debug("Query =" + query);
        Transaction tx = null;
        
        try {
        	
        	tx = session.beginTransaction();
        	result = q.executeUpdate();
        	tx.commit();
        	logger.debug(result + " entries have been deleted");
            return result;
            
        } catch (HibernateException e) {
	   		if (tx!=null) { 
	   			try {
					tx.rollback();
				} catch (Exception e1) {
					throw new DAOException(e1.getMessage());
				}
	   		}
	   		throw new DAOException(e.getMessage());
		}
    }
    
    /**
     * Delete all the entries from all the registries that aren't "registry"
     * @param registry
     * @return How many entries were deleted
     * @throws DAOException
     */
    public int keepOnly(Session session, String registry) throws DAOException {
        int result = 0;
        // SQL "!=" is never true for a null rootRegistry, so such rows are kept along with those
        // of registry.
        String query = "delete from Resource where rootRegistry != :rootRegistry";

        org.hibernate.Query q = session.createQuery(query);
        q.setString("rootRegistry", registry);

        if (logger.isDebugEnabled()) {
            logger.debug("Query = " + "'" + query + "' and rootregistry is " + registry);
        }
        
        Transaction tx = null;
        
        try {
        	
        	tx = session.beginTransaction();
        	result = q.executeUpdate();
        	tx.commit();
            if (logger.isDebugEnabled()) {
                logger.debug(result + " entries have been deleted");
            }
            return result;
            
        } catch (HibernateException e) {
	   		if (tx!=null) { 
	   			try {
					tx.rollback();
				} catch (Exception e1) {
					throw new DAOException(e1.getMessage());
				}
	   		}
	   		throw new DAOException(e.getMessage());
		}
    }

    /**
     * Update a resource, the contents of the resource pointed by "path" is replaced by resource
     * @param resource
     * @param path
     * @throws DAOException if no resource is stored under path
     */
    public void update(Session session, Resource resource, String path) throws DAOException  {
		String id = getId(session, path);

        if (id != null) {

        	// Copying the stored id makes merge update the existing row instead of inserting a new
        	// one. The passed resource is changed in place, and merge commits in its own
        	// transaction.
        	resource.setId(id);
        	merge(session, resource);

        } else {
            throw new DAOException("Can not find intial resource to update");
        }
    }
    
    /**
     * Get the id of a resource
     * @param path
     * @return Id of the resource, or null if none is stored under path
     */
    public String getId(Session session, String path) {
		// Runs without a transaction and without a catch, so a HibernateException propagates as
		// is. More than one resource under path also throws.
		String result = null;

		String query = "from Resource where path = :path";
    	org.hibernate.Query q = session.createQuery(query);
    	
    	q.setString("path", path);

	    Resource r = (Resource) q.uniqueResult();

	    if (r != null) {
            result = r.getId();
        }
        
        return result;
	}
}
