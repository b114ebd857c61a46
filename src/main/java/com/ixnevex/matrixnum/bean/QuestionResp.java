/*
 * Holds nothing itself. Its nested QuestionData describes one question with its answer, picture,
 * matrix, status and counters, and can be read only through getters.
 */
package com.ixnevex.matrixnum.bean;

/**
 * A question in a matrix's Q&A list.
 */
public class QuestionResp {

    /**
     * Static, so it can be created without a QuestionResp. Its private fields have no setters and
     * no constructor that takes them, so they can be filled only from inside the class or by
     * reflection.
     */
    public static class QuestionData {
        private int qa_id;
        private int forward_num;
        private int comment_num;
        private int is_like;
        private int like_num;
        private int matrix_id;
        private int status;
        private int identify;
        private String matrix_logo;
        private String qa_img;
        private String matrix_name;
        private String question;
        private String create_time;
        private String answer;
        private String url;
        private String type_icon;

        /**
         * The getters keep the snake_case field names, e.g. qa_id is read with getQa_id().
         */
        public int getQa_id() {
            return qa_id;
        }

        public int getForward_num() {
            return forward_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getIs_like() {
            return is_like;
        }

        public int getLike_num() {
            return like_num;
        }

        public int getMatrix_id() {
            return matrix_id;
        }

        public int getStatus() {
            return status;
        }

        public int getIdentify() {
            return identify;
        }

        public String getMatrix_logo() {
            return matrix_logo;
        }

        public String getQa_img() {
            return qa_img;
        }

        public String getMatrix_name() {
            return matrix_name;
        }

        public String getQuestion() {
            return question;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getAnswer() {
            return answer;
        }

        public String getUrl() {
            return url;
        }

        public String getType_icon() {
            return type_icon;
        }
    }
}
