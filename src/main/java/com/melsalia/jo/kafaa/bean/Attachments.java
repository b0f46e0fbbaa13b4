package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The files attached to one request: their names and the server folder that holds them.
 */
public class Attachments implements Serializable {
    /**
     * The List implementation must itself be serializable, or writing this object fails.
     */
    private List<String> filesName;
    private String path;

    public List<String> getFilesName() {
        return filesName;
    }

    public void setFilesName(List<String> filesName) {
        this.filesName = filesName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
