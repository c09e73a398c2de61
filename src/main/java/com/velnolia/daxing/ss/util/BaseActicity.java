/*
 * Base Activity that records the most recently created instance in a static context and offers
 * toast and list-dialog helpers. Each dialog method builds a fresh AlertDialog.Builder and stores
 * it and the shown dialog in public fields. Selection handling is left to the listener passed in.
 */
package com.velnolia.daxing.ss.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.velnolia.daxing.ss.data.ListViewOneLineTextAdapter;
import com.velnolia.daxing.ss.data.ListViewOneLineTextCheckBoxAdapter;

public class BaseActicity extends Activity {

    /**
     * This field is static and overwritten by each onCreate, so it points at whichever subclass
     * instance was created last. The dialog adapters are built with this context rather than with
     * this.
     */
    public static Context context = null;
    public AlertDialog.Builder builder = null;
    public AlertDialog alertDialog;

    BaseAdapter adapter = null;
    public static final int CHECKED_BOX_HANDLER_MSG = 153;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showShortToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    public void showTextItemDialog(String _title, String[] _textString, DialogInterface.OnClickListener listener) {
        builder = new AlertDialog.Builder(this);
        builder.setTitle(_title);

        // Item 0 starts checked. The listener receives the clicked index, and the dialog stays
        // open until it is dismissed.
        builder.setSingleChoiceItems(new ListViewOneLineTextAdapter(context, _textString), 0, listener);

        // A null listener still dismisses the dialog when the button is pressed.
        builder.setNegativeButton("取消", null);
        alertDialog = builder.create();
        // getListView is read after create(), which is when the builder's items become the
        // dialog's list.
        alertDialog.getListView().setCacheColorHint(android.R.color.white);
        // Touches outside do not dismiss the dialog; only the button or the back key close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    public void showCheckBoxDialog(String _title, String[] _textString, boolean _flag[], CompoundButton.OnCheckedChangeListener listener, Handler handler) {
        builder = new AlertDialog.Builder(this);
        builder.setTitle(_title);

        adapter = new ListViewOneLineTextCheckBoxAdapter(context, _textString, _flag, listener, handler);
        builder.setAdapter(adapter, null);

        builder.setNegativeButton("确定", null);
        alertDialog = builder.create();
        alertDialog.getListView().setCacheColorHint(android.R.color.white);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();

    }

    /**
     * Builds exactly the same check-box dialog as showCheckBoxDialog, replacing the shared adapter
     * field.
     */
    public void showTextDialog(String _title, String[] _textString, boolean _flag[], CompoundButton.OnCheckedChangeListener listener, Handler handler) {
        builder = new AlertDialog.Builder(this);
        builder.setTitle(_title);

        adapter = new ListViewOneLineTextCheckBoxAdapter(context, _textString, _flag, listener, handler);
        builder.setAdapter(adapter, null);

        builder.setNegativeButton("确定", null);
        alertDialog = builder.create();
        alertDialog.getListView().setCacheColorHint(android.R.color.white);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();

    }

}
