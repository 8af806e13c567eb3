/*
 * Maps one row of the USER table to an object that Hibernate can load and save. Each field is a
 * column, and the accessors only read or write the matching field. The database assigns the id on
 * insert, and DN is the only column that must be non-null.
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
@Table(name="USER")
public class User implements Serializable {
    
    /**
     * IDENTITY means the database generates this value during the insert, so it stays null on a
     * new User until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name="ID")
    private Long id;
    
    /**
     * This column is declared NOT NULL and holds up to 300 characters; the other string columns
     * allow null.
     */
    @Column (name="DN", length = 300, nullable = false)
    private String DN;
    
     @Column (name="VO", length = 50, nullable = true)
    private String VO;
    
     @Column (name="PUID", length = 50, nullable = true)
    private String PUID;
     
     @Column (name="EMAIL", length = 50, nullable = true)
    private String eMail;
     
     @Column (name="NAME", length = 100, nullable = true)
    private String name;
     
     @Column (name="SSHPUBLIC", length = 500, nullable = true)
    private String sshpublic;
    

    // default constructor
    public User() {
    }

    /**
     * Sets every field except PUID, which stays null until setPUID is called. The parameter order
     * puts name before eMail, which differs from the field order.
     */
    public User(Long id, String DN, String name, String eMail, String VO, String sshpublic) {
        this.id = id;
        this.DN = DN;
        this.name = name;
        this.eMail = eMail;
        this.VO = VO;
        this.sshpublic = sshpublic;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDN() {
        return DN;
    }

    public void setDN(String DN) {
        this.DN = DN;
    }
    
    public String getVO() {
        return VO;
    }

    public void setVO(String VO) {
        this.VO = VO;
    }

    public String getPUID() {
        return PUID;
    }

    public void setPUID(String PUID) {
        this.PUID = PUID;
    }
    
        /**
         * The mapping annotations sit on the fields, so Hibernate reads and writes the fields
         * directly, and accessor names such as getEMail do not decide which column is used.
         */
        public String getEMail() {
        return eMail;
    }

    public void setEMail(String eMail) {
        this.eMail = eMail;
    }
    
        public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
            public String getSshpublic() {
        return sshpublic;
    }

    public void setSshpublic(String sshpublic) {
        this.sshpublic = sshpublic;
    }
    

}
