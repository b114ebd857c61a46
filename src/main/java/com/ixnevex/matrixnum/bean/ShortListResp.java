package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * The community tab: its columns, the user's community matrix, and the circles and topics.
 */
public class ShortListResp {
    public List<Column> columnList;
    public long matrixId;
    public int matrixAttr;
    public List<GroupResp> groups;
    public List<TopicResp> topicList;

    public static class Column {
        public String title;
        public int type;
    }
}
