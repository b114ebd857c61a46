package com.ixnevex.matrixnum.bean;

/**
 * The header of a section of the matrix page.
 */
public class TitleData {
    private String plate_name;
    private String style;

    public TitleData(String plate_name, String style) {
        this.plate_name = plate_name;
        this.style = style;
    }

    public String getPlate_name() {
        return plate_name;
    }

    public String getStyle() {
        return style;
    }
}
