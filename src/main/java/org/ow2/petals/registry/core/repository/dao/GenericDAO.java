package org.ow2.petals.registry.core.repository.dao;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.ow2.petals.registry.core.repository.hibernate.HibernateHelper;

/**
 * 
 * Generic Data Access Object implementation.
 * It is in charge of all generic operations such as create, delete, update and merge.
 *
 *@param <T> : T is a business object instance.
 */
public class  GenericDAO<T> {

	/**
     * Create a new object.
     * 
     * @param o The object which shall be "created"
     * @throws DAOException
     */
    public void create(Session session, T o) throws DAOException {
        // Runs in a transaction begun on the caller's session, which is neither opened nor closed
        // here. Any failure, including a null session, is rethrown as DAOException, after a
        // rollback if a transaction was started.
        Transaction tx = null;

        try {
        	tx = session.beginTransaction();
        	session.save(o);
            tx.commit();
        } catch (Exception sqle) {
            if (tx != null) {
                tx.rollback();
            }
            // A null object still fails inside the try block. The message then names the type as
            // null instead of dereferencing o.
            if (o != null) {
                throw new DAOException("Error creating new " +
                    o.getClass().getName(), sqle);
            } else {
                throw new DAOException("Error creating new Object of type null",
                    sqle);
            }
        }
    }
    
    /**
     * Remove an object
     * 
     * @param o The object which shall be deleted
     * @throws DAOException
     */
    public void delete(T o) throws DAOException {
        Session session = null;
        Transaction tx = null;

        try {
        	// Unlike the other operations, this one opens its own session through HibernateHelper.
        	// That throws unless configureSession has already run.
        	session = HibernateHelper.getSession();
        } catch (ExceptionInInitializerError eie) {
            throw new DAOException(
            	"Error in Hibernate Session instanciation", eie);
        }catch (Exception eie) {
            throw new DAOException(
            	"Error in Hibernate Session instanciation", eie);
        }
        try {
            tx = session.beginTransaction();
            session.delete(o);
            tx.commit();
        } catch (Exception sqle) {
            if (tx != null) {
                tx.rollback();
            }
            if (o != null) {
                throw new DAOException("Error deleting " +
                    o.getClass().getName(), sqle);
            } else {
                throw new DAOException("Error deleting Object of type null",
                    sqle);
            }
        }
    }
    
    /**
     * Retrieve all the entities of the same type as the class in parameter.
     * 
     * @param clazz Type of the entity to retrieve
     * @return List of all the entities of the same type as the class in parameter
     * @throws DAOException
     */
    @SuppressWarnings("unchecked")
	public List<T> retrieveAll(Session session, Class<T> clazz) throws DAOException {
        try {
            // The entity is named by its fully qualified class name in the HQL, so clazz must be a
            // mapped entity. A null clazz throws inside the try and gets the "type null" message.
            Query qr = session.createQuery("from " + clazz.getName());
            if (qr == null) {
                return null;
            } else {
                return qr.list();
            }
        
        } catch (Exception sqle) {
            if (clazz != null) {
                throw new DAOException("Error retrieving all" + clazz.getName(), sqle);
            } else {
                throw new DAOException("Error retrieving all Objects of type null",
                    sqle);
            }
        }
    }

    /**
     * Retrieve the entity of the given type which has the id in parameter.
     * 
     * @param id Id of the entity to retrieve
     * @param clazz Type of the entity to retrieve
     * @return Entity whith the given id if exist
     * @throws DAOException
     */
    @SuppressWarnings("unchecked")
	public T retrieveById(Session session, Class<T> clazz, Serializable id) throws DAOException {
        try {
            // load may return an uninitialised proxy without reading the database. Initialising it
            // here makes a missing row throw ObjectNotFoundException inside this method.
            T result = (T) session.load(clazz, id);
            Hibernate.initialize(result);
            return result;
            
        } catch (ObjectNotFoundException onfe) {
            throw new DAOException("Error loading " + clazz.getName() +
                " with id : " + id, onfe);
        } catch (Throwable t) {
            if (clazz != null) { 
                throw new DAOException("Error loading " + clazz.getName() +
                    " with id : " + id, t);
            } else {
            	throw new DAOException("Error retrieving an Object of type null",
                    t);
            }
        }
    }
    
    /**
     * Update the object in parameter in the database. 
     * 
     * @param o Object to update
     * @throws DAOException
     */
    public void update(Session session, T o) throws DAOException {
        Transaction tx = null;

        try {
        	tx = session.beginTransaction();
        	// update reattaches o itself. merge, below, instead copies o's state onto the
        	// persistent instance and leaves o detached.
        	session.update(o);
        	tx.commit();
        } catch (Exception sqle) {
            if (tx != null) {
                tx.rollback();
            }
            if (o != null) {
                throw new DAOException("Error updating " +
                    o.getClass().getName(), sqle);
            } else {
                throw new DAOException("Error updating Object of type null",
                    sqle);
            }
        }
    }
    
    /**
     * Merge the contents of of the object in parameter in the associated database entry. 
     * 
     * @param o Object to merge
     * @throws DAOException
     */
    public void merge(Session session, T o) throws DAOException {
        Transaction tx = null;

        try {
        	tx = session.beginTransaction();
        	session.merge(o);
        	tx.commit();
        } catch (Exception sqle) {
            if (tx != null) {
                tx.rollback();
            }
            if (o != null) {
                throw new DAOException("Error merging " +
                    o.getClass().getName(), sqle);
            } else {
                throw new DAOException("Error merging Object of type null",
                    sqle);
            }
        }
    }
    
    /**
     * Count the entities of the given type.
     * 
     * @param clazz Type of the entities to count
     * @return Number of entities, or -1 if no query could be created
     * @throws DAOException
     */
    public long count(Session session, Class<T> clazz) throws DAOException {
        try {
            Query qr = session
                .createQuery("select count(*) from " + clazz.getName());
            
            // -1 is returned only when no query object was produced; an empty table gives 0.
            if (qr == null) {
                return -1;
            } else {
                // HQL count(*) yields a Long, unboxed here to the return type.
                return (Long) qr.uniqueResult();
            }
        } catch (Exception sqle) {
            if (clazz != null) {
                throw new DAOException("Error getting size " +
                    clazz.getName(), sqle);
            } else {
                throw new DAOException("Error getting size of type null",
                    sqle);
            }
        }
    }
    
}
