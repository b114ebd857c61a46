/*
 * Models the TV program-list response as nested DataBean and ListBean classes. TvProgramFragment
 * requests pages until one comes back empty. It then matches rows against the player by program id
 * and tests each start_time against the next program's to find the live one.
 */
package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * 电视台某天的节目单 {"code","msg","data":{"list":[...]}}, start_time 为秒
 */
public class TvProgramData {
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
            private String start_time;
            private String tv_program_name;
            /**
             * notifyRecycler compares this against the replayed program's id to decide which rows
             * get playing set.
             */
            private int tv_program_id;
            private int tv_id;
            private String replay_url;
            /**
             * This is not read from the response in the shown flow; TvProgramFragment rewrites it
             * for every row whenever the marked program changes.
             */
            private boolean playing;

            public String getStart_time() {
                return start_time;
            }

            public String getTv_program_name() {
                return tv_program_name;
            }

            public int getTv_program_id() {
                return tv_program_id;
            }

            public int getTv_id() {
                return tv_id;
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
