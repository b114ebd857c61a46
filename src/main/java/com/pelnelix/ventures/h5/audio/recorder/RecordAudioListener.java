package com.pelnelix.ventures.h5.audio.recorder;

import com.google.gson.JsonObject;

/**
 * 录制结果回调: {code, message[, file_path, duration]}
 */
public interface RecordAudioListener {
    void recordAudioCallback(JsonObject result);
}
