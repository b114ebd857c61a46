/*
 * Models the radio-station list response. code, msg and data are public envelope fields. Each
 * station is a ListBean whose private fields are filled by Gson through reflection and read back
 * only through getters.
 */
package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * 电台列表 {"code","msg","data":{"list":[...]}}
 */
public class RadioTvData {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;
    }

    /**
     * Unlike in the program classes, ListBean is a sibling of DataBean here rather than nested
     * inside it. Gson still finds it through the List<ListBean> type argument in DataBean.
     */
    public static class ListBean {
        private int radio_id;
        private String radio_name;
        private String radio_logo;
        private String radio_pic;
        private String radio_url;
        private String url;
        private String share_url;
        private String now_radio_program_name;
        private String live_url;
        private int is_chat;
        private int is_program;
        /**
         * This class has no setter for checked, so after parsing it holds whatever the JSON
         * supplied, or false when the key is absent.
         */
        private boolean checked;

        public int getRadio_id() {
            return radio_id;
        }

        public String getRadio_name() {
            return radio_name;
        }

        public String getRadio_logo() {
            return radio_logo;
        }

        public String getRadio_pic() {
            return radio_pic;
        }

        public String getRadio_url() {
            return radio_url;
        }

        public String getUrl() {
            return url;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getNow_radio_program_name() {
            return now_radio_program_name;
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
    }
}
