/*
 * Serializable description of one service icon: an int id, an int iconDrawble, a title and an
 * active flag.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class ServicesIconsBean implements Serializable {
    private int iconId;
    private int iconDrawble;
    private String iconTitle;
    /**
     * isActive is a boxed Boolean that starts true; setActive(null) is accepted, and after that,
     * unboxing getActive() in a condition throws NullPointerException.
     */
    private Boolean isActive = true;

    public int getIconDrawble() {
        return iconDrawble;
    }

    public void setIconDrawble(int iconDrawble) {
        this.iconDrawble = iconDrawble;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getIconTitle() {
        return iconTitle;
    }

    public void setIconTitle(String iconTitle) {
        this.iconTitle = iconTitle;
    }

    public Boolean getActive() {
        return isActive;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }
}
