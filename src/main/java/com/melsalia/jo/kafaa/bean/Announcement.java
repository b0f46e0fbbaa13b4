/*
 * Serializable pair of a title and a description string, each read and written through a plain
 * getter and setter with no checks.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class Announcement implements Serializable {

    private String Title;

    private String Description;

    public String getTitle ()
    {
        return Title;
    }

    public void setTitle (String Title)
    {
        this.Title = Title;
    }

    public String getDescription ()
    {
        return Description;
    }

    public void setDescription (String Description)
    {
        this.Description = Description;
    }
}
