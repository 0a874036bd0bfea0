/*
 * Shows a bottom dialog for cloud speech recognition and passes the final transcript to a
 * VoiceResultListener. onCreate lays out the views and, through initViews, creates and configures
 * the recognizer, so the start and stop methods work only after the dialog has been created. The
 * control button toggles listening. onResult collects partial text in resultBuffer, and on the
 * last result it reports the text and resets the dialog for another round. Tapping close, or
 * touching outside the dialog, stops recognition and cancels the dialog.
 */
package app.verify.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.verify.listener.VoiceResultListener;
import app.verify.util.LogUtil;

import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.calrorio.cdr.R;
import com.calrorio.cdr.bean.YuYingBean;

import java.util.List;

public class VoiceInputDialog extends Dialog implements RecognizerListener, InitListener {
    public ImageView closeButton;
    public TextView controlButton, resultText;
    /**
     * True from a start tap until either a final result or stopListening; the control button uses
     * it to choose between starting and stopping.
     */
    public boolean listening = false;
    /**
     * Collects recognized words across the partial results of one session, and is replaced with a
     * new buffer after each final result.
     */
    public StringBuffer resultBuffer = new StringBuffer();
    public Context context;
    public SpeechRecognizer recognizer;
    public Gson jsonParser;
    public VoiceResultListener resultListener;

    public VoiceInputDialog(@NonNull Context context, VoiceResultListener voiceResultListener) {
        super(context, R.style.dialog);
        this.context = context;
        this.resultListener = voiceResultListener;
    }

    /**
     * 开始录音
     */
    public void startListening() {
        recognizer.startListening(this);
    }

    /**
     * 停止录音
     */
    public void stopListening() {
        listening = false;
        recognizer.stopListening();
        // Cancelling also dismisses the dialog, so stopping always closes it.
        this.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The not-touch-modal flag lets touches outside reach the windows behind. The
        // watch-outside flag makes this window receive ACTION_OUTSIDE for those touches, which
        // onTouchEvent turns into a stop.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        );
        setContentView(R.layout.dialog_web_yuying1);
        // Must run after setContentView because it looks up views; it also creates the recognizer.
        initViews();
        getWindow().setGravity(Gravity.BOTTOM);

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            stopListening();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void initRecognizer() {
        SpeechUtility.createUtility(context, "appid=YOUR_APPID");
        // This dialog serves as the init listener here and, through startListening, as the
        // recognizer listener.
        recognizer = SpeechRecognizer.createRecognizer(context, this);
        //加载语法列表
        recognizer.setParameter("cloud_grammar", null);
        //设置参数
        recognizer.setParameter("subject", null);
        //设置返回结果格式
        recognizer.setParameter("result_type", "json");

        recognizer.setParameter("engine_type", "cloud"); //设置识别引擎
        recognizer.setParameter("language", "zh_cn");  //设置语言

        recognizer.setParameter("accent", "zh_cn");        //设置语言区域
        recognizer.setParameter("vad_bos", "10000");        //开始点
        recognizer.setParameter("vad_eos", "10000");
        recognizer.setParameter("asr_ptt", "0");       //设置标点符号
        // The Gson parser used by onResult is created here, and the json result_type set above is
        // what lets that parse work.
        jsonParser = new Gson();
    }

    public final void initViews() {
        closeButton = findViewById(R.id.close_img);
        controlButton = findViewById(R.id.control_btn);
        resultText = findViewById(R.id.show_content_tv);
        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!listening) {
                    controlButton.setText("停止");
                    listening = true;
                    startListening();
                } else {
                    //停止录音并取消录音机
                    stopListening();
                }
            }
        });

        // Recognizer setup happens after the control button's listener is set, but before any tap
        // can reach that listener.
        initRecognizer();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopListening();
            }
        });
    }

    /**
     * @param recognizerResult
     * @param b 是否是最后的结果
     */
    @Override
    public void onResult(RecognizerResult recognizerResult, boolean b) {
        List<YuYingBean.WsBean> mPolicys;
        String policys = recognizerResult.getResultString();
        // Each result is JSON with a ws list, and each entry in that list holds candidate words in
        // cw.
        YuYingBean yuYingBean = jsonParser.fromJson(policys, YuYingBean.class);
        mPolicys = yuYingBean.getWs();

        for (YuYingBean.WsBean poly : mPolicys) {
            // Only the first candidate word of each entry is kept. For example, entries whose
            // first candidates are A and B append AB to the text so far.
            resultBuffer.append(poly.getCw().get(0).getW());
        }
        resultText.setText(resultBuffer.toString());
        if (b) {
            String q = resultText.getText().toString().trim();
            // The trimmed text goes to the listener unless it is exactly the prompt text. An empty
            // transcript is still passed on.
            if (!"请说出您想咨询的问题".equals(q)) {

                if (resultListener != null) {
                    resultListener.voiceResult(q);
                }
            }
            // Resetting restores the prompt, a fresh buffer and the start label, so the next tap
            // starts a new session while the dialog stays open.
            resultText.setText("请说出您想咨询的问题");
            resultBuffer = new StringBuffer();
            controlButton.setText("开始");
            listening = false;
        }
        LogUtil.log("***onResult****", resultBuffer.toString());
    }


    @Override
    public void onVolumeChanged(int i, byte[] bytes) {

    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(SpeechError speechError) {

    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    @Override
    public void onInit(int i) {

    }

}
