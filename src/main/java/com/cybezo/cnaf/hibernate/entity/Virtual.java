/*
 * Maps one row of the VIRTUALS table to an object that Hibernate loads and saves through the field
 * annotations. Every value, including memory, cores, uptime and load, is kept as a string of at
 * most 50 or 120 characters, so callers must do any parsing or formatting. Every column except the
 * id is declared NOT NULL. The accessors only read or write the matching field.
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
@Table (name = "VIRTUALS")
public class Virtual implements Serializable {
    
    // This is a primitive long, so a new Virtual holds 0 here until the database generates the
    // identity value on insert.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column (name="ID")
    private long id;
    
    @Column (name="STATE", length = 50, nullable = false)
    private String state;
        
    @Column (name="BAITNAME", length = 50, nullable = false)
    private String baitName;
    
    @Column (name="VMNAME", length = 50, nullable = false)
    private String vmName;
    
    @Column (name="MEMORY", length = 50, nullable = false)
    private String memory;
    
    @Column (name="OWNER", length = 50, nullable = false)
    private String owner;
    
    @Column (name="UPTIME", length = 50, nullable = false)
    private String uptime;
    
    @Column (name="CORES", length = 50, nullable = false)
    private String cores;
    
    @Column (name="VO", length = 50, nullable = false)
    private String vo;
    
    @Column (name="CPU", length = 120, nullable = false)
    private String cpu;
    
    @Column (name="MEMLOAD", length = 120, nullable = false)
    private String memload;
    
    // A new Virtual starts with an array of 30 zeros. setCputest may replace it with an array of
    // any length, or with null, even though the column is declared NOT NULL.
    @Column (name="CPUTEST", nullable = false)
    private int[] cputest = new int[30];



    // Hibernate uses field access because @Id is on a field, so these lower-case accessor names do
    // not affect the mapping. VirtualDaoImpl calls getid when it logs.
    public long getid() {
        return id;
    }

    public void setid(long id) {
        this.id = id;
    }
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBaitName() {
        return baitName;
    }

    public void setBaitName(String baitName) {
        this.baitName = baitName;
    }

    public String getVmName() {
        return vmName;
    }

    public void setVmName(String vmName) {
        this.vmName = vmName;
    }
        public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }
        public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
       public void setUptime(String uptime) {
       this.uptime = uptime;
       }
       public String getUptime() {
          return uptime;   
       }
       public void setCores(String cores) {
       this.cores = cores;
       }
       public String getCores() {
          return cores;   
       }
       public void setVo(String vo) {
       this.vo = vo;
       }
       public String getVo() {
          return vo;   
       }
       public void setCpu(String cpu) {
       this.cpu = cpu;
       }
       public String getCpu() {
          return cpu;   
       }
       public void setMemload(String memload) { 
       this.memload = memload;
       }
      public String getMemload() {
          return memload;   
       }
      public void setCputest(int[] cputest) {
          this.cputest = cputest;
      }
      // Returns the stored array itself, not a copy, so writing into it changes this entity's
      // state directly.
      public int[] getCputest() {
          return cputest;
      }
       
}
