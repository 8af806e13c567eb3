/*
 * Spring repository for Compute entities, working over the transaction-bound Hibernate session. It
 * offers two write paths, a delete and several lookups. The token, name and uuid lookups expect at
 * most one matching row, while the timestamp and owner queries return lists. The owner listing and
 * the uuid lookup both leave out entities whose status is DESTR, and the owner listing also hides
 * the cache and unknown statuses.
 */
package com.cybezo.cnaf.hibernate.impl;

import com.cybezo.cnaf.hibernate.IComputeDao;
import com.cybezo.cnaf.hibernate.entity.Compute;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("computeDao")
public class ComputeDaoImpl implements IComputeDao {
    
    private static Log logger = LogFactory.getLog(ComputeDaoImpl.class);
    
    private SessionFactory sessionFactory;

    @Autowired
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Transactional
    public void persist(Compute compute) {
        // save always schedules an insert. persistToken differs by using saveOrUpdate, so it
        // updates an entity that already has an id.
        sessionFactory.getCurrentSession().save(compute);
        logger.debug("repository computeDao: persisted entity with id [" + compute.getId() +"] ");
        
    }
    
@Transactional
    public void persistToken(Compute compute) {
        sessionFactory.getCurrentSession().saveOrUpdate(compute);
        logger.debug("repository computeDao: persisted entity with id [" + compute.getId() +"] ");
        
    }

    @Transactional
    public void delete(Long computeId) {
        Compute compute = (Compute) sessionFactory.getCurrentSession().get(Compute.class, computeId);
        // Session.delete only schedules the removal. The DELETE statement runs when the session
        // flushes, normally at commit after this method returns, so the OK message is logged
        // before the SQL runs.
        logger.debug("repository computeDao: deleting entity with id [" + computeId+"] ");
        sessionFactory.getCurrentSession().delete(compute);
        logger.debug("repository computeDao: deleting entity with id [" + computeId+"]: OK");
    }

    @Transactional(readOnly = true)
    public Compute findById(Long computeId) {
        return (Compute) sessionFactory.getCurrentSession().get(Compute.class, computeId);
    }

    @Transactional(readOnly = true)
    public List<Compute> findAll() {
        Query query = sessionFactory.getCurrentSession().createQuery("from Compute");
        return query.list();
    }
    
    @Transactional(readOnly = true)
    public Compute findByToken(String token){
        // Matches only tokens that are not yet verified, so once isTokenVerified is true the same
        // token returns null. uniqueResult throws if two unverified rows share the token.
        return (Compute) sessionFactory.getCurrentSession().createCriteria(Compute.class)
                .add(Restrictions.eq("token", token)).add(Restrictions.eq("isTokenVerified",false)).uniqueResult();
    }
    
    @Transactional(readOnly = true)
    public Compute findByName(String name){
        return (Compute) sessionFactory.getCurrentSession().createCriteria(Compute.class)
                .add(Restrictions.eq("name", name)).uniqueResult();
    }
    
    
    @Transactional(readOnly = true)
    public List<Compute> findByTimestamp(String timestamp) {
        // Compares timestamp by exact equality with the given string, which is bound as a named
        // parameter.
        Query query = sessionFactory.getCurrentSession().createQuery("FROM Compute as C WHERE C.timestamp = :timestamp");
        query.setString("timestamp", timestamp);
        return query.list();
    }

    @Override
    @Transactional(readOnly = true)
    public List<Compute> findAllByOwner(String owner) {
        // Returns the owner's entities sorted by name and leaves out six statuses: DESTR, the four
        // CACHE_ values and UNKNOWN. A row whose status is null is also left out, because SQL
        // comparisons with null are not true.
        Query query = sessionFactory.getCurrentSession().createQuery("FROM Compute as C WHERE C.owner = :owner " + 
                                                                     "AND ( C.status != 'DESTR' "                + 
                                                                     "AND C.status != 'CACHE_P' "                +              
                                                                     "AND C.status != 'CACHE_R' "                + 
                                                                     "AND C.status != 'CACHE_A' "                + 
                                                                     "AND C.status != 'CACHE_D' "                +   
                                                                     "AND C.status !='UNKNOWN') ORDER BY C.name");
        query.setString("owner", owner);
        return query.list();
    }

    @Override
    @Transactional(readOnly = true)
    public Compute findByUuid(String uuid) {
        // A uuid that exists only on a DESTR row yields null here. uniqueResult fails if more than
        // one non-DESTR row has the uuid.
        return (Compute) sessionFactory.getCurrentSession().createCriteria(Compute.class)
                .add(Restrictions.eq("uuid", uuid)).add(Restrictions.ne("status", "DESTR")).uniqueResult();
    }

}
