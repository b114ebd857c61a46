/*
 * Records microphone audio into a new AAC file and reports each outcome to a listener as a JSON
 * object with code and message, plus file_path and duration on success. One shared instance holds
 * the recorder, output file, elapsed time and listener, so only one recording runs at a time.
 * startRecordAudio checks permissions, starts MediaRecorder and then a countdown. stopRecordAudio,
 * called by the caller or at the countdown's end, stops both and reports the result.
 */
package com.pelnelix.ventures.h5.audio.recorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * 录制音频工具
 */
public class TMAudioRecorder {
    private static final String TAG = "TMAudioRecorder";

    public static final int ERROR_CODE_UNKNOWN = -1;
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_NO_RECORDING = 1;
    public static final int ERROR_CODE_RECORDING = 2;
    public static final int ERROR_CODE_NO_PERMISSIONS = 3;
    public static final int ERROR_CODE_START_RECORDING = 4;
    public static final int ERROR_CODE_RECORD_TOO_SHORT = 5;

    private MediaRecorder audioRecord;
    private boolean isRecording; // 是否正在开始录制
    private CountDownTimer countDownTimer; // 计时器
    private double recordDuration = 0; // 已经录制时间
    private RecordAudioListener recordAudioListener; // 录制监听
    private File recordFile;

    private final String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private TMAudioRecorder() {
    }

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * then, once per process.
     */
    private static class TMAudioRecorderInstance {
        private static final TMAudioRecorder instance = new TMAudioRecorder();
    }

    public static TMAudioRecorder getInstance() {
        return TMAudioRecorderInstance.instance;
    }

    /**
     * 开始录制
     *
     * @param context             上下文
     * @param duration            持续时间
     * @param recordAudioListener 录制监听
     */
    public void startRecordAudio(Context context, int duration, RecordAudioListener recordAudioListener) {
        int code = ERROR_CODE_UNKNOWN;
        String message = "";
        // 检测音频录制是否开始了
        if (!isRecording) {
            // 本次的结果 (含无权限、启动失败) 回给本次的调用者
            this.recordAudioListener = recordAudioListener;
            // 检测是否有权限
            boolean hasPermission = true;
            PackageManager pm = context.getPackageManager();
            // Both the audio and the storage permission must be granted. The first missing one
            // ends the loop and leads to a permission request instead of a recording.
            for (String permission : permissions) {
                boolean has = pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                if (!has) {
                    hasPermission = false;
                    break;
                }
            }
            if (hasPermission) {
                if (duration <= 0) {
                    // 默认录制30秒
                    duration = 30;
                }
                // 开始录制
                startRecord(context);
                // startRecord leaves isRecording false on any exception, so returning here also
                // keeps a timer from starting with no recorder.
                if (!isRecording) {
                    // 启动失败已由 deleteFile 回调
                    return;
                }
                // 开启计时器
                startTimer(duration);
                code = ERROR_CODE_START_RECORDING;
                message = "已开始录制";
            } else {
                // 直接请求权限
                AndPermission.with(context).permission(permissions).start();
                code = ERROR_CODE_NO_PERMISSIONS;
                message = "没有权限";
            }
        } else {
            // A start call during a recording doesn't replace the listener, so this result goes to
            // the listener of the recording in progress, not to this caller's.
            code = ERROR_CODE_RECORDING;
            message = "正在录音";
        }
        callback(code, message);
    }

    /**
     * 开始计时
     *
     * @param duration 持续时间(秒)
     */
    private void startTimer(int duration) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        recordDuration = 0;
        // Ticks every 100 ms and adds 0.1 s per tick, so recordDuration counts ticks rather than
        // reading a clock. A 30 s limit gives about 300 ticks at most before onFinish stops the
        // recording.
        countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                recordDuration += 0.1;
                Log.i(TAG, "已录制：" + recordDuration + "秒");
            }

            @Override
            public void onFinish() {
                stopRecordAudio();
            }
        };
        countDownTimer.start();
    }

    /**
     * 结束计时
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 结束录制
     */
    public void stopRecordAudio() {
        int code = ERROR_CODE_UNKNOWN;
        String message = "";
        // 检测音频录制是否开始了
        if (!isRecording) {
            code = ERROR_CODE_NO_RECORDING;
            message = "未开始录音";
        } else {
            stopTimer();
            stopRecord();
            // Under one second means fewer than ten ticks. The file stays on disk and no path is
            // reported.
            if (recordDuration < 1) {
                code = ERROR_CODE_RECORD_TOO_SHORT;
                message = "录制时间太短了";
            } else {
                // Only this call sends the path and duration. callback truncates the duration, so
                // 12.7 becomes 12.
                callback(ERROR_CODE_SUCCESS, "", recordFile.getAbsolutePath(), recordDuration);
                return;
            }
        }
        callback(code, message);
    }

    /**
     * 开始录制
     */
    private void startRecord(Context context) {
        try {
            audioRecord = new MediaRecorder();
            // MediaRecorder needs the source, then the format, then the encoder, and the output
            // file before prepare and prepare before start. Any other order throws into the catch.
            audioRecord.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置麦克风
            audioRecord.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            audioRecord.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 创建文件
            File mediaFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "tm_audio_recorder");
            if (!mediaFile.exists()) {
                if (!mediaFile.mkdirs()) throw new IOException("mkdirs " + mediaFile);
            }
            Random random = new Random();
            // Millisecond time plus a random number from 0 to 999999 names the file. If that name
            // already exists, createNewFile returns false, and the IOException also goes to
            // deleteFile.
            String filename = System.currentTimeMillis() + "_" + random.nextInt(1000000) + ".aac";
            recordFile = new File(mediaFile.getAbsolutePath(), filename);
            Log.i(TAG, "path:" + recordFile.getAbsolutePath());
            if (!recordFile.createNewFile()) throw new IOException("exists " + recordFile);
            audioRecord.setOutputFile(recordFile.getAbsolutePath());
            audioRecord.prepare();
            audioRecord.start();
            isRecording = true;
        } catch (Exception e) {
            deleteFile(e.getMessage());
        }
    }

    /**
     * 停止录制
     */
    private void stopRecord() {
        try {
            // Cleared first so the state resets even when stop throws. MediaRecorder.stop throws
            // if no valid data has arrived yet. deleteFile then reports ERROR_CODE_UNKNOWN, and
            // stopRecordAudio still sends its own result.
            isRecording = false;
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            deleteFile(e.getMessage());
        }
    }

    /**
     * 删除录制的文件(意外情况下)
     */
    private void deleteFile(String message) {
        // 异常停止：可能没有创建文件,或者IllegalStateE，这时候是不允许调用stop()方法的
        audioRecord.reset();
        audioRecord.release();
        audioRecord = null;
        if (recordFile != null && recordFile.exists()) {
            // deleteOnExit only marks the file for deletion when the VM ends, so it is not removed
            // now.
            recordFile.deleteOnExit();
        }
        callback(ERROR_CODE_UNKNOWN, message);
    }

    private void callback(int code, String message) {
        callback(code, message, "", -1);
    }

    /**
     * 结束回调
     *
     * @param code     code
     * @param message  message
     * @param filePath 录音文件路径
     * @param duration 录制时间
     */
    private void callback(int code, String message, String filePath, double duration) {
        if (recordAudioListener != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("code", code);
            jsonObject.addProperty("message", message);
            // Only the success call passes a path. The short form sends an empty path and -1, so
            // other results carry just code and message.
            if (!TextUtils.isEmpty(filePath)) {
                jsonObject.addProperty("file_path", filePath);
                jsonObject.addProperty("duration", (int) duration);
            }
            recordAudioListener.recordAudioCallback(jsonObject);
        }
    }

}
