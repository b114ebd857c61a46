/*
 * Models the TV-station list response. The public code, msg and data fields form the envelope.
 * Each channel is a ListBean whose fields Gson fills through reflection and whose getters expose
 * them read-only. The one exception is checked, which has a setter so a caller can change the
 * selection after parsing.
 */
package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * 电视台列表 {"code","msg","data":{"list":[...]}}
 */
public class TvShowData {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;
    }

    public static class ListBean {
        private int tv_id;
        private String tv_name;
        private String tv_logo;
        private String img;
        private String m3u8_img;
        /**
         * The three playlist fields line up with the three stream key fields by suffix: none, hd
         * and fhd. This matches the label-and-address shape of SharpnessData.
         */
        private String m3u8;
        private String hd_m3u8;
        private String fhd_m3u8;
        private String stream_key;
        private String stream_hd_key;
        private String stream_fhd_key;
        private String url;
        private String share_url;
        private String now_tv_program_name;
        private String live_url;
        /**
         * is_chat and is_program come from the response as plain ints and are returned unchanged.
         */
        private int is_chat;
        private int is_program;
        private boolean checked;

        public int getTv_id() {
            return tv_id;
        }

        public String getTv_name() {
            return tv_name;
        }

        public String getTv_logo() {
            return tv_logo;
        }

        public String getImg() {
            return img;
        }

        public String getM3u8_img() {
            return m3u8_img;
        }

        public String getM3u8() {
            return m3u8;
        }

        public String getHd_m3u8() {
            return hd_m3u8;
        }

        public String getFhd_m3u8() {
            return fhd_m3u8;
        }

        public String getStream_key() {
            return stream_key;
        }

        public String getStream_hd_key() {
            return stream_hd_key;
        }

        public String getStream_fhd_key() {
            return stream_fhd_key;
        }

        public String getUrl() {
            return url;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getNow_tv_program_name() {
            return now_tv_program_name;
        }

        public String getLive_url() {
            return live_url;
        }

        public int getIs_chat() {
            return is_chat;
        }

        public int getIs_program() {
            return is_program;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Unlike the radio bean, this class lets a caller change checked after parsing. That
         * allows the selection to move from one channel to another without reloading the list.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
