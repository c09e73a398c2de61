// Stand-in for the iFlytek speech SDK's RecognizerDialog: a plain dialog where the words are typed instead of spoken.
// OK hands them to the listener as one result, ending in "。" as the dictation engine punctuates, then calls onEnd(null).
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		super(context);
		setTitle("请输入要说的话");
		final EditText words = new EditText(context);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(v -> {
			String text = words.getText().toString();
			words.setText("");
			dismiss();
			if (text.length() > 0) {
				RecognizerResult r = new RecognizerResult();
				r.text = text + "。";
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(r);
				listener.onResults(results, true);
			}
			listener.onEnd(null);
		});
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(words);
		box.addView(ok);
		setContentView(box);
	}

	/**
	 * These settings are dropped, since typed words need no recording; the SDK's dialog uses
	 * engine, grammar and sample rate to record and recognise speech.
	 */
	public void setEngine(String engine, String params, String grammar) {}
	public void setSampleRate(SpeechConfig.RATE rate) {}
	public void showErrorView(boolean show, boolean retry) {}
	public void setListener(RecognizerDialogListener listener) { this.listener = listener; }
}
