/*
 * JPA entity for the NETWORK table: a generated key plus nullable text columns for uuid, name,
 * VLAN, label, address, gateway and allocation. NetworkOCCITextReader fills all of these but name
 * from occi/text Attribute headers; name has neither getter nor setter here, so only Hibernate
 * touches it.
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
@Table(name="NETWORK")
public class Network implements Serializable {

    /**
     * Generated by the database on insert, so it is null until the row exists.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name="ID")
    private Long id;

    @Column (name="UUID", length = 50, nullable = true)
    private String uuid;

    @Column (name="NAME", length = 100, nullable = true)
    private String name;

    @Column (name="VLAN", length = 50, nullable = true)
    private String vlan;

    @Column (name="LABEL", length = 100, nullable = true)
    private String label;

    @Column (name="ADDRESS", length = 50, nullable = true)
    private String address;

    @Column (name="GATEWAY", length = 50, nullable = true)
    private String gateway;

    @Column (name="ALLOCATION", length = 50, nullable = true)
    private String allocation;

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVlan() {
        return vlan;
    }

    public String getLabel() {
        return label;
    }

    public String getAddress() {
        return address;
    }

    public String getGateway() {
        return gateway;
    }

    public String getAllocation() {
        return allocation;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVlan(String vlan) {
        this.vlan = vlan;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setAllocation(String allocation) {
        this.allocation = allocation;
    }

}
