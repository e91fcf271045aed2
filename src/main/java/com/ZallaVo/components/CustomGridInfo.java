package com.ZallaVo.components;

/**
 * One cell of a dialog grid: a colour, a drawable or a value (size, aspect, filter), by type.
 */
public class CustomGridInfo {
    public int type;
    public int color;
    public int resource;
    public String resourceName;
    public String value;
    public int redniBroj;
    public boolean isSeleted;
    public long timestamp;
    public Object objectValue;
}
