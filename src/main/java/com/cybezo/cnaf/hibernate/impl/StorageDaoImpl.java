/*
 * Spring repository for Storage entities with the same shape as the network repository. It uses
 * saveOrUpdate for writes, loads then deletes by id, and looks up by id, by uuid or all rows over
 * the transaction-bound Hibernate session.
 */
package com.cybezo.cnaf.hibernate.impl;

import com.cybezo.cnaf.hibernate.IStorageDao;
import com.cybezo.cnaf.hibernate.entity.Storage;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository ("storageDao")
public class StorageDaoImpl implements IStorageDao {
    
    private SessionFactory sessionFactory;

    @Autowired
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    // @Transactional opens the transaction that getCurrentSession requires. Calling these methods
    // on the object directly, rather than through the Spring proxy, would leave no session bound.
    @Transactional
    public void persist(Storage storage) {
        sessionFactory.getCurrentSession().saveOrUpdate(storage);
    }

    @Transactional
    public void delete(Long storageId) {
        Storage storage = (Storage) sessionFactory.getCurrentSession().get(Storage.class, storageId);
        sessionFactory.getCurrentSession().delete(storage);
    }

    @Transactional(readOnly = true)
    public Storage findById(Long storageId) {
        return (Storage) sessionFactory.getCurrentSession().get(Storage.class, storageId);
    }

    @Transactional(readOnly = true)
    public List<Storage> findAll() {
        Query query = sessionFactory.getCurrentSession().createQuery("from Storage");
        return query.list();
    }
    
    @Transactional(readOnly = true)
    public Storage findByUuid(String uuid) {
        // The uuid criterion applies no status filter, so any stored row with this uuid matches.
        // uniqueResult returns null when none does.
        return (Storage) sessionFactory.getCurrentSession().createCriteria(Storage.class)
                .add(Restrictions.eq("uuid", uuid)).uniqueResult();
    }
}
