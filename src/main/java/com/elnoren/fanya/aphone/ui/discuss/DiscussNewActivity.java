/*
 * Lets the user write and publish a new topic for the current class. A publish tap checks that
 * subject and content are non-empty and shows a progress dialog. It then calls Api.discussPublish
 * on a worker thread with the user id, the class and course ids, both texts, the selected section
 * ids and the ask flag. The result returns on the UI thread, which closes the screen on success or
 * shows a toast on failure. The sending flag makes taps during a publish do nothing.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.common.BaseActivity;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.http.Api;

import java.util.ArrayList;

/**
 * 发起话题界面
 */
public class DiscussNewActivity extends BaseActivity implements View.OnClickListener {

    private EditText subjectText;
    private EditText contentText;
    private CheckBox cb_ask;
    private boolean sending;
    ProgressDialog progressDialog;
    /**
     * Comes from the "selectedIds" extra or onActivityResult and is sent as is, so it may be null
     * when the launcher passes no ids.
     */
    private ArrayList<String> selectedIds;//话题所属章节id集合

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.onBackPressed();
                break;
            case R.id.publish:
                // Taps while a publish is running are ignored.
                if (sending)
                    return;

                // Because of short-circuiting, only the first empty field gets an error: an empty
                // subject stops the content from being checked.
                if (!check(subjectText) || !check(contentText))
                    return;

                final String title = subjectText.getText().toString().trim();
                final String content = contentText.getText().toString().trim();
                final boolean isAsk = cb_ask.isChecked();

                // The dialog is created on the first publish and reused on later ones.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                }
                progressDialog.show();

                // Set before the thread starts, so a second tap arriving meanwhile already sees
                // it.
                sending = true;
                new Thread() {
                    public void run() {
                        final boolean success = Api.discussPublish(DiscussNewActivity.this,
                                MoocConfig.getUser(DiscussNewActivity.this).userid,
                                Global.curClazz.id,
                                Global.curClazz.course.id,
                                title,
                                content,
                                selectedIds,
                                isAsk);

                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Success closes the screen; the list screen reloads in onResume
                                // and shows the new topic.
                                if (success) {
                                    DiscussNewActivity.this.finish();
                                } else {
                                    Toast.makeText(DiscussNewActivity.this, R.string.publish_error, Toast.LENGTH_LONG).show();
                                }

                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                        // Cleared on the worker thread once the request has returned, whatever its
                        // result.
                        sending = false;
                    }
                }.start();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_new);

        subjectText = (EditText) findViewById(R.id.subject);
        contentText = (EditText) findViewById(R.id.content);
        cb_ask = (CheckBox) findViewById(R.id.cb_ask);

        findViewById(R.id.publish).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        if (Global.curClazz == null)
            finish();

        // Unchecked cast from the Intent; the value is null when the launcher put no "selectedIds"
        // extra.
        selectedIds = (ArrayList<String>) getIntent().getSerializableExtra("selectedIds");
    }

    /**
     * Returns true when the trimmed text is non-empty. Otherwise it marks the field with a red
     * cannot_empty error and moves focus to it, e.g. "   " trims to "" and fails.
     */
    private boolean check(EditText editText) {
        boolean ret = false;
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            String tip = "<font color=#cc0000>%s</font>";
            CharSequence error = Html.fromHtml(String.format(tip, getString(R.string.cannot_empty)));
            editText.setError(error);
            editText.requestFocusFromTouch();
            editText.requestFocus();
        } else {
            ret = true;
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for request code 0 with RESULT_OK replaces the selected ids; anything else
        // keeps the current ones.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            selectedIds = (ArrayList<String>) data.getSerializableExtra("selectedIds");
        }
    }


}
