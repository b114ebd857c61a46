/*
 * Wraps a video manuscript's data: picture, source, title, intro, position, size, comment and
 * originality flags, tags, topic and group.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A video manuscript (long video or short video) as the server keeps it.
 */
public class ManusVideoInfo {
    public VideoData videoData;

    public static class VideoData {
        public int video_id;
        public String img;
        public String video_src;
        public String video_title;
        public String video_intro;
        public String position;
        public String video_width;
        public String video_height;
        public int is_comment;
        public int is_check_comment;
        public int is_original;
        /**
         * Tags reuse GroupResp, the same type as circles, so each tag carries an id, a name and a
         * checked flag.
         */
        public List<GroupResp> tagList;
        public Topic topic;
        public Group group;
    }

    public static class Topic {
        public String name;
        public int tid;
    }

    public static class Group {
        public String name;
        public int gid;
    }
}
