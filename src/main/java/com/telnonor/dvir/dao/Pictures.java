/*
 * Holds one picture record tied to a DVIR through dvirId; PicturesDao reads and writes it, and
 * DVIR.getPictures selects the records whose dvirId equals the report's id.
 */
package com.telnonor.dvir.dao;

import java.util.Date;

public class Pictures {

    private Long id;
    /**
     * Nullable; PicturesDao stores a null type as NULL.
     */
    private Byte type;
    private String pictureURI;
    private Date date;
    /**
     * A primitive, so it is 0 until set; DVIR_ID is NOT NULL.
     */
    private long dvirId;

    public Pictures() {
    }

    public Pictures(Long id, Byte type, String pictureURI, Date date, long dvirId) {
        this.id = id;
        this.type = type;
        this.pictureURI = pictureURI;
        this.date = date;
        this.dvirId = dvirId;
    }

    public Long getId() {
        return id;
    }

    public void setDvirId(long dvirId) {
        this.dvirId = dvirId;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPictureURI(String pictureURI) {
        this.pictureURI = pictureURI;
    }

    /** Not-null value. */
    public void setDate(Date date) {
        this.date = date;
    }

    public Byte getType() {
        return type;
    }

    public String getPictureURI() {
        return pictureURI;
    }

    /** Not-null value. */
    public Date getDate() {
        return date;
    }

    public long getDvirId() {
        return dvirId;
    }

}
