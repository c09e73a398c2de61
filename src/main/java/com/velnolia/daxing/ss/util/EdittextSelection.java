/*
 * Moves the caret of an EditText to the end of its text by collapsing the selection at the text
 * length.
 */
package com.velnolia.daxing.ss.util;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

/**
 * @ClassName: EdittextSelection
 * @Description：把光标移到输入框文字末尾
 */
public class EdittextSelection {

	public void setSelectionToEnd(EditText editText) {
		Editable text = editText.getText();
		Selection.setSelection(text, text.length());
	}
}
