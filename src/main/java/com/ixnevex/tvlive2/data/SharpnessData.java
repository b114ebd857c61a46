/*
 * An unchanging pair of a quality label and its m3u8 address, both set once in the constructor.
 * StreamAdapter displays only the label.
 */
package com.ixnevex.tvlive2.data;

/**
 * 一路清晰度: 名称与地址
 */
public class SharpnessData {
    private String streamKey;
    private String m3u8;

    public SharpnessData(String streamKey, String m3u8) {
        this.streamKey = streamKey;
        this.m3u8 = m3u8;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public String getM3u8() {
        return m3u8;
    }
}
