/*
 * Holds a rank notice: a link url plus a nested ContentInfo that describes the rank. ContentInfo
 * holds the list type and name, the current rank as an int, and the current and previous rank and
 * ticket counts as ready-made text.
 */
package com.app.model.protocol.bean;

public class RankNoticeB {
    private ContentInfo rank_info;
    private String url;

    public ContentInfo getRank_info() {
        return rank_info;
    }

    public String getUrl() {
        return url;
    }

    /**
     * This is a static nested class, so it can be built without a RankNoticeB instance. All of its
     * fields are read-only.
     */
    public static class ContentInfo {
        private String current_ticket_num_text;
        private String list_type;
        /**
         * This is the only numeric field in the rank info. Every other rank or ticket value here
         * is kept as display text.
         */
        private int current_rank_num;
        private String name;
        private String current_rank_text;
        private String last_rank_text;
        private String last_ticket_num_text;

        public String getCurrent_ticket_num_text() {
            return current_ticket_num_text;
        }

        public String getList_type() {
            return list_type;
        }

        public int getCurrent_rank_num() {
            return current_rank_num;
        }

        public String getName() {
            return name;
        }

        public String getCurrent_rank_text() {
            return current_rank_text;
        }

        public String getLast_rank_text() {
            return last_rank_text;
        }

        public String getLast_ticket_num_text() {
            return last_ticket_num_text;
        }
    }
}
