/*
 * Receives taps on program rows: onItemClick for TV programs and onRadioItemClick for radio
 * programs. Each fragment shown implements one of the two and leaves the other empty.
 */
package com.ixnevex.tvlive2.view.callback;

/**
 * 节目单条目的点击: 电视节目与电台节目
 */
public interface TvRadioProgramCallBack {
    void onItemClick(int position, String url, int programId, int tvId, String programName);

    void onRadioItemClick(int position, String url, String programName, int programId, int radioId);
}
