/*
 * Models the radio program-list response as nested DataBean and ListBean classes that expose only
 * getters. RadioProgramFragment requests page after page and appends each page's list until a page
 * comes back empty. It then turns every ListBean into a player entry.
 */
package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * 电台某天的节目单 {"code","msg","data":{"list":[...]}}, start_time 为秒
 */
public class RadioProgram {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * This is kept as the raw string from the response and is never parsed in this class.
             */
            private String start_time;
            private String radio_program_name;
            private int radio_program_id;
            private int radio_id;
            private String replay_url;
            /**
             * RadioProgramFragment writes this flag to mark the program being replayed, and
             * redraws the list after changing it.
             */
            private boolean playing;

            public String getStart_time() {
                return start_time;
            }

            public String getRadio_program_name() {
                return radio_program_name;
            }

            public int getRadio_program_id() {
                return radio_program_id;
            }

            public int getRadio_id() {
                return radio_id;
            }

            public String getReplay_url() {
                return replay_url;
            }

            public boolean isPlaying() {
                return playing;
            }

            public void setPlaying(boolean playing) {
                this.playing = playing;
            }
        }
    }
}
