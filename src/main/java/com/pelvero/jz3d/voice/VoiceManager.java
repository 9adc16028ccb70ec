package com.pelvero.jz3d.voice;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.pelvero.jz3d.GYBaseActivity;
import com.pelvero.jz3d.utils.LanguageUtil;
import com.pelvero.jz3d.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Voice messages: records the microphone as 16 kHz mono 16-bit PCM into the game's file, encodes
 * it when recording stops (VoiceUtil, which tells the game OnStartRecordCallBack) and plays a
 * recording back. One recording and one playback at a time.
 */
public class VoiceManager {
    /** VoiceUtil.getFileLength counts 16000 two-byte samples a second. */
    private static final int SAMPLE_RATE = 16000;
    private static final int REQUEST_RECORD_AUDIO = 10002;

    private static VoiceManager sInstance;

    private Activity mActivity;
    private AudioRecord mRecorder;
    private Thread mRecordThread;
    private volatile boolean mRecording;
    private String mRecordFile;
    private AudioTrack mPlayer;

    public static VoiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceManager();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Without the microphone permission this only asks for it; the game records again once it is
     * granted. voiceToText is not acted on: the game is sent no text.
     */
    public void startRecord(final String file, boolean voiceToText) {
        if (mRecording) {
            return;
        }
        if (mActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ((GYBaseActivity) mActivity).requestPermission(Manifest.permission.RECORD_AUDIO,
                    LanguageUtil.getString("permission_audio_record"), REQUEST_RECORD_AUDIO);
            return;
        }
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        mRecorder = recorder;
        mRecordFile = file;
        mRecording = true;
        recorder.startRecording();
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[bufferSize];
                    while (mRecording) {
                        int n = recorder.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    LogUtil.LOGE("record failed: " + e);
                }
            }
        }, "gy-voice-record");
        mRecordThread.start();
    }

    /** Ends the recording and encodes it; the game hears OnStartRecordCallBack "name+seconds". */
    public void stopRecord() {
        if (endRecording()) {
            VoiceUtil.encodeVoiceFile(mRecordFile, new File(mRecordFile).getName());
        }
    }

    private boolean endRecording() {
        if (!mRecording) {
            return false;
        }
        mRecording = false;
        try {
            mRecordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        return true;
    }

    /** Plays a recording made by startRecord (the file's PCM). */
    public void startPlay(String file) {
        stopPlay();
        byte[] pcm;
        try {
            pcm = Files.readAllBytes(new File(file).toPath());
        } catch (IOException e) {
            LogUtil.LOGE("no recording to play: " + file);
            return;
        }
        mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(pcm.length, 2), AudioTrack.MODE_STATIC);
        mPlayer.write(pcm, 0, pcm.length);
        mPlayer.play();
    }

    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** The activity is going: recording and playback end and free the audio devices. */
    public void release() {
        endRecording();
        stopPlay();
    }
}
