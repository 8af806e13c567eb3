/*
 * Spring repository that stores, removes and queries Category entities through the Hibernate
 * session bound to the current transaction. Each method is wrapped by @Transactional, which opens
 * the transaction that getCurrentSession needs. The lookups run read-only.
 */
package com.cybezo.cnaf.hibernate.impl;

import com.cybezo.cnaf.hibernate.ICategoryDAO;
import com.cybezo.cnaf.hibernate.entity.Category;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository("categoryDao")
public class CategoryDaoImpl implements ICategoryDAO {
    
    private static Log logger = LogFactory.getLog(CategoryDaoImpl.class);
    
    private SessionFactory sessionFactory;

    @Autowired
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Transactional
    public void persist(Category category) {
        // saveOrUpdate inserts the category when its id is unsaved and otherwise updates the
        // stored row. The SQL may be deferred until the transaction commits.
        sessionFactory.getCurrentSession().saveOrUpdate(category);
        logger.info("repository categoryDao: persisted entity with id [" + category.getId() +"] ");
    }

    @Transactional
    public void delete(Long categoryId) {
        // Both getCurrentSession calls return the same session, so the instance loaded here is the
        // one that gets deleted. get returns null when no row has this id.
        Category category = (Category) sessionFactory.getCurrentSession().get(Category.class, categoryId);
        sessionFactory.getCurrentSession().delete(category);
        logger.info("repository categoryDao: deleted entity with id [" + category.getId() +"] ");
    }

    @Transactional(readOnly = true)
    public Category findById(Long categoryId) {
        return (Category) sessionFactory.getCurrentSession().get(Category.class, categoryId);
    }

    @Transactional(readOnly = true)
    public List<Category> findAll() {
        return sessionFactory.getCurrentSession().createCriteria(Category.class).list();
    }
    
    @Transactional(readOnly = true)
    public List<Category> findByTerm(String term){
        // TERM is matched for equality as a Hibernate property name of Category. The result is a
        // list, which is empty when nothing matches.
        return sessionFactory.getCurrentSession().createCriteria(Category.class).add(Restrictions.eq("TERM", term)).list();
    }
    
}
