/*
 * One album from the show list; ShowListFragment shows its row first, then every entry in list.
 */
package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * 节目列表页的一个专辑: 标题行与它的节目
 */
public class ShowTitle {
    public int id;
    public String name;
    public String icon;
    public List<InformationResp> list;
}
