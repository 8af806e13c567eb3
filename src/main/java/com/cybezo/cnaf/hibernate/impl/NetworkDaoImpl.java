/*
 * Spring repository that saves, deletes and looks up Network entities through the Hibernate
 * session bound to the current transaction. The name and uuid lookups use uniqueResult, so they
 * return null when nothing matches and throw when more than one row does. findAll loads every
 * network with an HQL query.
 */
package com.cybezo.cnaf.hibernate.impl;

import com.cybezo.cnaf.hibernate.INetworkDAO;
import com.cybezo.cnaf.hibernate.entity.Network;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("networkDao")
public class NetworkDaoImpl implements INetworkDAO {
    
    private SessionFactory sessionFactory;

    @Autowired
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Transactional
    public void persist(Network network) {
        // saveOrUpdate chooses between insert and update based on whether the network's id is
        // unsaved. No log line is written here.
        sessionFactory.getCurrentSession().saveOrUpdate(network);
    }

    @Transactional
    public void delete(Long networkId) {
        // Loading first turns the id into a managed instance that the same session can then
        // delete.
        Network network = (Network) sessionFactory.getCurrentSession().get(Network.class, networkId);
        sessionFactory.getCurrentSession().delete(network);
    }

    @Transactional(readOnly = true)
    public Network findById(Long networkId) {
        // Runs in a read-only transaction. get returns null rather than throwing when the id is
        // unknown.
        return (Network) sessionFactory.getCurrentSession().get(Network.class, networkId);
    }

    @Transactional(readOnly = true)
    public Network findByName(String name) {
        return (Network) sessionFactory.getCurrentSession().createCriteria(Network.class)
                .add(Restrictions.eq("name", name)).uniqueResult();
    }
    
    @Transactional(readOnly = true)
    public List<Network> findAll() {
        Query query = sessionFactory.getCurrentSession().createQuery("from Network");
        return query.list();
    }
    
    @Transactional(readOnly = true)
    public Network findByUuid(String uuid) {
        return (Network) sessionFactory.getCurrentSession().createCriteria(Network.class)
                .add(Restrictions.eq("uuid", uuid)).uniqueResult();
    }

}
