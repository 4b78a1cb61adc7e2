/*
 * A single-field text editor shows the TITLE and CONTENT extras; confirming returns the edited
 * text under the same CONTENT key with RESULT_OK.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;

public class EditTextActivity extends BaseActivity {
    public static final String CONTENT = "content";
    public static final String TITLE = "title";
    TextView tv_title;

    ImageView bt_return;

    Button bt_ok;

    EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        ButterKnife.bind(this);
        final String title = getIntent().getStringExtra(TITLE);
        final String content = getIntent().getStringExtra(CONTENT);
        tv_title.setText(title);
        et.setText(content);
        // The title doubles as the hint, shown once the field is empty.
        et.setHint(title);
        bt_ok.setOnClickListener(view -> {
            final String text = et.getText().toString();
            // Callers read the edit back with CONTENT, the key they used to send the initial
            // value.
            setResult(RESULT_OK, new Intent().putExtra(CONTENT, text));
            finish();
        });
        bt_return.setOnClickListener(view -> {
            // No result is set here, so the caller gets the default canceled result.
            finish();
        });
    }
}
