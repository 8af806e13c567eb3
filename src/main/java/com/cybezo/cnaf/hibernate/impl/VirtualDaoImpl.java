/*
 * Spring repository that saves, deletes and reads Virtual entities through the Hibernate session
 * bound to the current transaction. It writes log lines around saves and deletes.
 */
package com.cybezo.cnaf.hibernate.impl;

import com.cybezo.cnaf.hibernate.IVirtualDao;
import com.cybezo.cnaf.hibernate.entity.Virtual;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("virtualDao")
public class VirtualDaoImpl implements IVirtualDao {
    
     private static Log logger = LogFactory.getLog(VirtualDaoImpl.class);
    
    private SessionFactory sessionFactory;

    @Autowired
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }
    
    @Transactional
    public void persist(Virtual virtual) {
        logger.info("questo è un test");
        // Virtual's id uses IDENTITY generation, so Hibernate issues the insert at once to learn
        // the key. For a new entity, the id logged below is the one the database assigned.
        sessionFactory.getCurrentSession().saveOrUpdate(virtual);
        logger.info("anche questo è un test");
        logger.info("repository virtualDao: persisted entity with id [" + virtual.getid() +"] ");
        
    }
    
    @Transactional
    public void delete(Long Id) {
        // get returns null for an unknown id. The deletion itself reaches the database at flush,
        // normally at commit.
        Virtual virtual = (Virtual) sessionFactory.getCurrentSession().get(Virtual.class, Id);
        logger.info("repository virtualDao: deleting entity with id [" + Id +"] ");
        sessionFactory.getCurrentSession().delete(virtual);
        
       }

  @Transactional(readOnly = true)
    public Virtual findById(Long virtualId) {
        return (Virtual) sessionFactory.getCurrentSession().get(Virtual.class, virtualId);
    }
    
    @Transactional(readOnly = true)
    public List<Virtual> findAll() {
        // The HQL names the entity class Virtual, not the VIRTUALS table.
        Query query = sessionFactory.getCurrentSession().createQuery("from Virtual");
        return query.list();
    }

}
