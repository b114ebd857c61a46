/*
 * Plain field holder for one plate heading: id, type, name, layout strings, colour and 'more' link
 * data.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

public class DiscoverTitle {

    public int plateId;
    public int type;
    public String jxWH;
    public String typeName;
    public String backColor;
    public String jxRow;
    public String style;
    public String moreAndroidUrl;
    public String moreAndroidParam;
}
