/*
 * JPA entity for the CATEGORY table: a database-generated identity key and a nullable TERM of up
 * to 100 characters, of which only the id is readable through a getter.
 */
package com.cybezo.cnaf.hibernate.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="CATEGORY")
public class Category implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name="ID")
    private Long id;

    @Column (name="TERM", length = 100, nullable = true)
    private String TERM;

    public Long getId() {
        return id;
    }

}
