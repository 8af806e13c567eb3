/*
 * JPA entity for one row of the COMPUTE table, describing a requested virtual machine:
 * identifiers, hardware sizes, image, key, ownership, a token, a job id and status. Every column
 * but the key is nullable and is plain field state, reached through getters and setters that hold
 * no logic of their own. The mapping annotations sit on the fields, so Hibernate uses field access
 * and also persists the fields that have a setter but no getter here.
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
@Table(name="COMPUTE")
public class Compute implements Serializable {

    /**
     * Assigned by the database on insert (IDENTITY), so it is null on a new instance until
     * Hibernate inserts the row.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name="ID")
    private Long id;

    @Column (name="UUID", length = 50, nullable = true)
    private String uuid;

    @Column (name="NAME", length = 100, nullable = true)
    private String name;

    @Column (name="HOSTNAME", length = 100, nullable = true)
    private String hostname;

    @Column (name="ARCH", length = 50, nullable = true)
    private String arch;

    @Column (name="OS", length = 100, nullable = true)
    private String os;

    /**
     * Cores, memory, storage and bandwidth are stored as text of at most 10 characters each, so
     * any numeric meaning or range is left to the code that sets and reads them.
     */
    @Column (name="CORES", length = 10, nullable = true)
    private String cores;

    @Column (name="MEMORY", length = 10, nullable = true)
    private String memory;

    @Column (name="STORAGE", length = 10, nullable = true)
    private String storage;

    @Column (name="BANDW", length = 10, nullable = true)
    private String bandw;

    @Column (name="STATUS", length = 50, nullable = true)
    private String status;

    @Column (name="VMIMAGETAG", length = 100, nullable = true)
    private String vmImageTag;

    /**
     * Key text is limited to 1000 characters by the column definition.
     */
    @Column (name="PUBLICKEY", length = 1000, nullable = true)
    private String publickey;

    @Column (name="SSH", length = 10, nullable = true)
    private String ssh;

    @Column (name="PUID", length = 50, nullable = true)
    private String puid;

    @Column (name="OWNER", length = 300, nullable = true)
    private String owner;

    @Column (name="DATE", length = 50, nullable = true)
    private String date;

    @Column (name="TIMESTAMP", length = 50, nullable = true)
    private String timestamp;

    @Column (name="TOKEN", length = 100, nullable = true)
    private String token;

    /**
     * A primitive boolean, so it reads false until it is set, and on the Java side it can never be
     * null even though the column allows it.
     */
    @Column (name="TOKENVERIFIED", nullable = true)
    private boolean isTokenVerified;

    @Column (name="JOBID", length = 50, nullable = true)
    private String jobId;

    /**
     * Unlike the other countable values, quant is a Long rather than a string.
     */
    @Column (name="QUANT", nullable = true)
    private Long quant;

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getHostname() {
        return hostname;
    }

    public String getArch() {
        return arch;
    }

    public String getOs() {
        return os;
    }

    public String getCores() {
        return cores;
    }

    public String getMemory() {
        return memory;
    }

    public String getStorage() {
        return storage;
    }

    public String getBandw() {
        return bandw;
    }

    public String getStatus() {
        return status;
    }

    public String getVmImageTag() {
        return vmImageTag;
    }

    public String getPublickey() {
        return publickey;
    }

    public String getPuid() {
        return puid;
    }

    public String getOwner() {
        return owner;
    }

    public String getJobId() {
        return jobId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setArch(String arch) {
        this.arch = arch;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setCores(String cores) {
        this.cores = cores;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public void setBandw(String bandw) {
        this.bandw = bandw;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVmImageTag(String vmImageTag) {
        this.vmImageTag = vmImageTag;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }

    /**
     * ssh, date, timestamp, token, quant and tokenVerified have setters and no getter in this
     * class; their values are read back only by Hibernate through the fields.
     */
    public void setSsh(String ssh) {
        this.ssh = ssh;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setQuant(Long quant) {
        this.quant = quant;
    }

    public void setTokenVerified(boolean isTokenVerified) {
        this.isTokenVerified = isTokenVerified;
    }

}
