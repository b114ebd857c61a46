package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A matrix's own page: who it is, whether the user follows it, and its content.
 */
public class PersonalResp {
    public int matrix_id;
    public int user_id;
    public String matrix_name;
    public String matrix_logo;
    public String intro;
    public int followNum;
    public int is_follow;
    public List<Matrixlist> matrix_list;
}
