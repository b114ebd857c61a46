package com.ixnevex.matrixnum.bean;

/**
 * An area or class that matrices belong to.
 */
public class AreaList {
    public int id;
    public String name;
    public boolean isChecked;
}
