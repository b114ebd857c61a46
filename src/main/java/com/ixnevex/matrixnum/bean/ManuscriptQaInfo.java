package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * A question put to a matrix, with its answer if there is one.
 */
public class ManuscriptQaInfo {
    public QaInfos infos;

    public static class QaInfos {
        public int id;
        public String question;
        public String img;
        public String answer;
        public List<GroupResp> tagList;
    }
}
