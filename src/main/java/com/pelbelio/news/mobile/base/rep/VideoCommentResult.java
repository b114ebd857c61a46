/*
 * Gson model of one page of video comments, used for both top-level comments and replies to one
 * comment. The outer code/msg/data wrapper holds a DataBean, whose total and list carry the page;
 * each ListBean is one comment. Field names match the JSON keys exactly, so Gson fills them with
 * no annotations, and SecondaryCommActivity and VideoCommentAdapter read the rows through the
 * getters.
 */
package com.pelbelio.news.mobile.base.rep;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级 (或二级) 评论的一页: {"code","msg","data":{"total","list":[...]}}
 */
public class VideoCommentResult {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int total;
        /**
         * Set by the field initializer, which Gson runs through the default constructor, so a
         * response with no "list" key yields an empty list rather than null.
         */
        private List<ListBean> list = new ArrayList<>();

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }
    }

    /**
     * One comment row; child_count is the number of replies it has.
     */
    public static class ListBean {
        private int comment_id;
        private int video_id;
        private int member_id;
        private String member_nickname;
        private String comment_content;
        private String create_time;
        /** 回复数 */
        private int child_count;

        public int getComment_id() {
            return comment_id;
        }

        public int getVideo_id() {
            return video_id;
        }

        public int getMember_id() {
            return member_id;
        }

        public String getMember_nickname() {
            return member_nickname;
        }

        public String getComment_content() {
            return comment_content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getChild_count() {
            return child_count;
        }

        /**
         * The only setter, so a caller can change the shown reply count locally after new replies
         * without fetching the page again.
         */
        public void setChild_count(int child_count) {
            this.child_count = child_count;
        }
    }
}
