/*
 * Lets the user report a torrent by choosing one of the reasons from a string array, or describing
 * an "other" reason, and sends it to the server. The report factory packs the entity into the
 * intent, onCreate reads it back and builds one radio button per reason, and the submit click
 * checks the choice before calling submitReport. On success it shows a custom toast and finishes
 * with RESULT_OK; on failure it retries once against HttpUrl.primaryUrl.
 */
package com.torratro.search.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torratro.search.client.R;
import com.torratro.search.client.entity.SearchResultEntity;
import com.torratro.search.client.net.api.DataAPI;
import com.torratro.search.client.net.core.RequestCallback;
import com.torratro.search.client.net.model.EmptyResult;
import com.torratro.search.client.utils.HttpUrl;

public class ReportActivity extends BaseActivity {
    public SearchResultEntity entity;
    /**
     * Number of reasons loaded, used to recognise the last one as the "other" choice.
     */
    public int reasonCount;
    public RadioGroup reasonGroup;
    public EditText otherReasonInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity = getIntent().getParcelableExtra("extra.data");
        setContentView(R.layout.activity_report);

        ButterKnife.bind(this);
        initReasonOptions();
    }

    private void initReasonOptions() {
        // Each reason becomes a radio button whose view id is its array index, so the checked id
        // maps straight back to a reason.
        String reasons[] = getResources().getStringArray(R.array.report_reasons);
        reasonCount = reasons.length;
        for (int i = 0; i < reasons.length; i++) {
            RadioButton radioButton = new RadioButton(this);
            // Each row is full width and 42 dp tall; the dp value is converted to pixels for the
            // current screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics()));
            radioButton.setLayoutParams(params);
            int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            radioButton.setPadding(p, 0, p, 0);
            radioButton.setTextColor(Color.parseColor("#434343"));
            radioButton.setTextSize(14);

            // The default radio indicator is hidden and the choice drawable is drawn on the right
            // side of the text instead.
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_choice_single, 0);
            radioButton.setBackgroundResource(R.drawable.bg_choice_sigle);

            radioButton.setId(i);
            radioButton.setText(reasons[i]);
            // The tag holds the one-based reason number, matching the id + 1 sent by
            // onSubmitClicked.
            radioButton.setTag(i + 1);
            // The group and input views are looked up on each pass of the loop; they are the same
            // views every time.
            reasonGroup = findViewById(R.id.rg_reasons);
            otherReasonInput = findViewById(R.id.edt_other_content);
            reasonGroup.addView(radioButton);
        }
    }

    /**
     * Builds the intent for this screen; the "extra.data" key must match the one read in onCreate.
     */
    public static Intent report(Context context, SearchResultEntity searchResultEntity) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("extra.data", searchResultEntity);
        return intent;
    }

    @OnClick(R.id.back)
    public void onBackClicked() {
        onBackPressed();
    }

    @OnClick(R.id.submit)
    public void onSubmitClicked() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, which leads to the "choose a
        // reason" toast.
        int id = reasonGroup.getCheckedRadioButtonId();
        if (id >= 0) {
            // The last reason is "other" and needs a description
            if (id == reasonCount - 1) {
                String content = otherReasonInput.getText().toString().trim();
                if (content.length() > 0) {
                    // Reasons are sent one-based; e.g. with five reasons, index 4 is "other",
                    // requires text and is sent as reason 5.
                    submitReport(null, id + 1, content, entity.getInfo_hash());
                } else {
                    Toast.makeText(this, R.string.report_reason_other_empty, Toast.LENGTH_SHORT).show();
                }
            } else {
                submitReport(null, id + 1, "", entity.getInfo_hash());
            }
        } else {
            Toast.makeText(this, R.string.report_reason_empty, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the report to the given domain; the first call passes null, and callers rely on the
     * callbacks for all feedback.
     */
    public void submitReport(final String domain, final int reason, final String content, final String hash) {
        if (HttpUrl.search_status.equals("false")) {
            DataAPI.reportTorrent(domain, reason, content, hash, new RequestCallback<EmptyResult>() {
                @Override
                public void onFailure(int requestCode, String errorMessage) {
                    Toast.makeText(ReportActivity.this, getString(R.string.report_failed), Toast.LENGTH_SHORT).show();
                    // A failure always shows a toast and retries once with HttpUrl.primaryUrl;
                    // that retry's domain equals primaryUrl, so it is not retried again.
                    if (!HttpUrl.primaryUrl.equals(domain)) {
                        submitReport(HttpUrl.primaryUrl, reason, content, hash);
                    }
                }

                @Override
                public void onSuccess(EmptyResult data) {
                    showSuccessToast();
                    // RESULT_OK tells the caller the report was sent, and the screen closes
                    // without a transition animation.
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        } else {
            Toast.makeText(ReportActivity.this, "Url not working..", Toast.LENGTH_SHORT).show();
        }
    }

    public void showSuccessToast() {
        // The toast text is sized to the full screen width and centred, and the toast sits at the
        // bottom of the screen.
        LinearLayout.LayoutParams props = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        props.gravity = Gravity.CENTER;
        LayoutInflater inflater = getLayoutInflater();
        View toastView = inflater.inflate(R.layout.layout_toast, findViewById(R.id.global), false);
        TextView tvToast = toastView.findViewById(R.id.tv_toast);
        tvToast.setLayoutParams(props);
        tvToast.setText(R.string.report_successful);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }
}
