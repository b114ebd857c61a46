package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * This class has no SerializedName annotations, so Gson would match these field names literally.
 */
public class NewsTitle {

    public int plateId;
    public String jxWH;
    public String backColor;
    public String jxRow;
    public String style;
    public String moreAndroidUrl;
    public String moreAndroidParam;
    public String titleName;
    public int isMore;
}
