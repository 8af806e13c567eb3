/*
 * JPA entity for the STORAGE table holding only a generated key and a nullable uuid of up to 50
 * characters, which StorageOCCITextReader fills and StorageEntityOCCITextWriter writes out as the
 * id attribute.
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
@Table(name="STORAGE")
public class Storage implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name="ID")
    private Long id;

    @Column (name="UUID", length = 50, nullable = true)
    private String uuid;

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
