package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A section of the matrix page: its title, its style ("banner", "recommend" cards, "field" classes or a "list"
 * of content) and its items.
 */
public class MatixDataBean {
    public String plate_name;
    public String style;
    public List<Matrixlist> matrix_list;
}
