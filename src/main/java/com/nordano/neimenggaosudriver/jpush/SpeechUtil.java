/*
 * Wraps TextToSpeech. Setup starts in the constructor and finishes in onInit, which sets the
 * Chinese locale. Speech plays only while the speech setting is on. After stopAndDestorySpeech the
 * instance must not be used again.
 */
package com.nordano.neimenggaosudriver.jpush;

import android.app.Application;
import android.speech.tts.TextToSpeech;

import com.nordano.neimenggaosudriver.config.Configs;
import com.nordano.neimenggaosudriver.utils.LogUtil;

import java.util.Locale;

/**
 * 语音播报，只在设置中打开语音播报时朗读
 */
public class SpeechUtil implements TextToSpeech.OnInitListener {

    private static final String TAG = SpeechUtil.class.getSimpleName();

    private Application mApplication;
    private TextToSpeech mTextToSpeech;

    public SpeechUtil(Application application) {
        mApplication = application;
        // Setup is asynchronous. The language is set only later, in onInit.
        mTextToSpeech = new TextToSpeech(application, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            mTextToSpeech.setLanguage(Locale.CHINA);
        } else {
            // On failure the status is only logged, and the engine stays without a language set.
            LogUtil.e(TAG, "语音初始化失败: " + status);
        }
    }

    /**
     * 播报文字
     */
    public void startSpeakingString(String text) {
        // The setting is read on every call, so turning it off takes effect at once.
        if (!Configs.getSpeechState(mApplication)) {
            return;
        }
        // QUEUE_FLUSH drops any speech still queued, so the newest text interrupts the old.
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * 停止并释放
     */
    public void stopAndDestorySpeech() {
        mTextToSpeech.stop();
        // shutdown frees the engine, so speak calls after this do not work.
        mTextToSpeech.shutdown();
    }
}
