/*
 * Records, for one position index, whether each of five options is selected. A ViewTag can only be
 * built with all six values at once; afterwards each one can be read or changed on its own.
 */
package com.melsalia.jo.kafaa.bean;

import java.io.Serializable;

public class ViewTag implements Serializable {
    private int position;
    private boolean op1Selected;
    private boolean op2Selected;
    private boolean op3Selected;
    private boolean op4Selected;
    private boolean op5selected;


    /**
     * As the only constructor it removes the implicit no-argument one, so every creation site must
     * pass the position and all five flags in op1 to op5 order. For example, new ViewTag(3, true,
     * false, false, false, false) marks only the first option at position 3.
     */
    public ViewTag(int position, boolean op1Selected, boolean op2Selected, boolean op3Selected, boolean op4Selected, boolean op5selected) {
        this.position = position;
        this.op1Selected = op1Selected;
        this.op2Selected = op2Selected;
        this.op3Selected = op3Selected;
        this.op4Selected = op4Selected;
        this.op5selected = op5selected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isOp1Selected() {
        return op1Selected;
    }

    public void setOp1Selected(boolean op1Selected) {
        this.op1Selected = op1Selected;
    }

    public boolean isOp2Selected() {
        return op2Selected;
    }

    public void setOp2Selected(boolean op2Selected) {
        this.op2Selected = op2Selected;
    }

    public boolean isOp3Selected() {
        return op3Selected;
    }

    public void setOp3Selected(boolean op3Selected) {
        this.op3Selected = op3Selected;
    }

    public boolean isOp4Selected() {
        return op4Selected;
    }

    public void setOp4Selected(boolean op4Selected) {
        this.op4Selected = op4Selected;
    }

    /**
     * The accessor names keep the lowercase s of the field op5selected, unlike the other four.
     * Code calling isOp5Selected will not compile.
     */
    public boolean isOp5selected() {
        return op5selected;
    }

    public void setOp5selected(boolean op5selected) {
        this.op5selected = op5selected;
    }
}
