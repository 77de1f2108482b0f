// Stand-in for HBDialog (MyAlertInputDialog): an alert dialog with a text field; setEditText gives
// the field's hint and getResult reads what the user typed.
package com.hb.dialog.myDialog;

import android.content.Context;
import android.widget.EditText;

public class MyAlertInputDialog extends MyAlertDialog {
    private final EditText editText;

    public MyAlertInputDialog(Context context) {
        super(context);
        editText = new EditText(context);
        builder.setView(editText);
    }

    @Override
    public MyAlertInputDialog builder() {
        return this;
    }

    @Override
    public MyAlertInputDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public MyAlertInputDialog setEditText(String hint) {
        editText.setHint(hint);
        return this;
    }

    public String getResult() {
        return editText.getText().toString();
    }
}
