/*
 * Spring repository bean userDao that reads and writes User entities through Hibernate's current
 * session. Each public method is @Transactional, so Spring opens the transaction that
 * getCurrentSession needs and commits it when the method returns; the lookups run read-only.
 */
package com.cybezo.cnaf.hibernate.impl;

import com.cybezo.cnaf.hibernate.IUserDao;
import com.cybezo.cnaf.hibernate.entity.User;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("userDao")
public class UserDaoImpl implements IUserDao {
    
    private static Log logger = LogFactory.getLog(UserDaoImpl.class);
    
    private SessionFactory sessionFactory;

    /**
     * Injected by Spring before any call; every method below depends on it.
     */
    @Autowired
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Transactional
    public void persist(User user) {
        // saveOrUpdate inserts when the id is null and updates otherwise; with an identity key the
        // insert runs at once and fills the id, so the log line shows the new id.
        sessionFactory.getCurrentSession().saveOrUpdate(user);
        logger.info("repository userDao: persisted entity with id [" + user.getId() +"] ");
    }

    @Transactional
    public void delete(Long userId) {
        User user = (User) sessionFactory.getCurrentSession().get(User.class, userId);
        sessionFactory.getCurrentSession().delete(user);
        logger.info("repository userDao: deleted entity with id [" + userId +"] ");
    }

    @Transactional(readOnly = true)
    public User findById(Long userId) {
        return (User) sessionFactory.getCurrentSession().get(User.class, userId);
    }

    @Transactional(readOnly = true)
    public User findByDN(String DN) {
        // uniqueResult gives null when no user has this DN and throws when more than one does.
        return (User) sessionFactory.getCurrentSession().createCriteria(User.class)
                .add(Restrictions.eq("DN", DN)).uniqueResult();
    }

    @Transactional(readOnly = true)
    public List<User> findAll() {
        return sessionFactory.getCurrentSession().createCriteria(User.class).list();
    }

    @Transactional(readOnly = true)
    public List<User> findByNameAndPassword(String name) {
        // Filters on the name property only, and the result lists every user with that name.
        return sessionFactory.getCurrentSession().createCriteria(User.class)
                .add(Restrictions.eq("name", name)).list();
    }

    @Transactional(readOnly = true)
    public boolean hasPublicKey(long userId) {
        User user = (User) sessionFactory.getCurrentSession().get(User.class, userId);
        // False both for an unknown id and for a user without a key.
        return user != null && user.getSshpublic() != null;
    }

    @Transactional
    public void updatePublicKey(long userId, String publicKey) {
        User user = (User) sessionFactory.getCurrentSession().get(User.class, userId);
        // No explicit save: the user is managed by the session, so the changed key is written at
        // commit by dirty checking.
        user.setSshpublic(publicKey);
    }

}
