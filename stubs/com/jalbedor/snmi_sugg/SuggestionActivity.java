// Stand-in for the maker's feedback library (SuggestionActivity): a feedback form (text field and
// send button). There is no feedback server, so a sent text is written to the log; then the class
// named in the `clzName` extra is made and its SuggestionInterface is called back.
package com.jalbedor.snmi_sugg;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalbedor.snmi_sugg.Interface.SuggestionInterface;

public class SuggestionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        EditText text = new EditText(this);
        text.setHint("请输入您的意见或建议");
        text.setMinLines(4);
        Button send = new Button(this);
        send.setText("提交");
        send.setOnClickListener(v -> send(text.getText().toString()));
        root.addView(text);
        root.addView(send);
        setContentView(root);
    }

    private void send(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i("Suggestion", text);
        try {
            SuggestionInterface callback = (SuggestionInterface) Class.forName(getIntent().getStringExtra("clzName")).getDeclaredConstructor().newInstance();
            Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
            callback.doReqSuccessed(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
