// Stand-in for Qiniu short-video SDK's PLShortVideoRecorder (com.qiniu.pili.droid.shortvideo), a camera
// recorder, which is a device. Sections are counted between beginSection and endSection; concatSections
// writes the video file: a copy of the file named by the system property qiniu.camera.source when it is
// set (what the camera "saw"), else a few placeholder bytes; with no section recorded it fails (code 1).
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class PLShortVideoRecorder {
    private PLRecordSetting setting;
    private boolean recording;
    private int sections;

    public void prepare(Context context, PLRecordSetting setting) {
        this.setting = setting;
    }

    public boolean beginSection() {
        if (recording) {
            return false;
        }
        recording = true;
        return true;
    }

    public boolean endSection() {
        if (!recording) {
            return false;
        }
        recording = false;
        sections++;
        return true;
    }

    public void concatSections(PLVideoSaveListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (sections == 0) {
            main.post(() -> listener.onSaveVideoFailed(1));
            return;
        }
        File out = new File(setting.getVideoFilepath());
        try {
            out.getParentFile().mkdirs();
            String source = System.getProperty("qiniu.camera.source");
            if (source != null) {
                Files.copy(new File(source).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.write(out.toPath(), ("recorded sections: " + sections).getBytes());
            }
            main.post(() -> listener.onSaveVideoSuccess(out.getAbsolutePath()));
        } catch (Exception e) {
            main.post(() -> listener.onSaveVideoFailed(2));
        }
    }
}
