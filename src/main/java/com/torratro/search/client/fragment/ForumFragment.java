/*
 * Lets the user write feedback text and an optional email address and sends them through
 * DataAPI.sendFeedback. onCreateView inflates the layout, binds the views and then attaches
 * listeners, in that order, because setupListeners uses the fields that findViews fills. Typing
 * shows a second submit control at the top. Both submit controls run the same checks in onClick
 * before submitFeedback. A tap on the email header shows or hides the email row, with emailVisible
 * tracking the state, and a failed send to any address other than HttpUrl.primaryUrl is retried
 * once against that address.
 */
package com.torratro.search.client.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.torratro.search.client.R;
import com.torratro.search.client.activity.HomeActivity;
import com.torratro.search.client.net.api.DataAPI;
import com.torratro.search.client.net.core.RequestCallback;
import com.torratro.search.client.net.model.EmptyResult;
import com.torratro.search.client.utils.HttpUrl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Write feedbacks
 */
public class ForumFragment extends BaseFragment {

    public View rootView;
    public TextView topSubmitView;
    public EditText contentEdit;
    public Button submitButton;
    public RelativeLayout showEmailLayout;
    public LinearLayout emailLayout;
    public EditText emailEdit;
    public ImageView arrowImage;

    /**
     * Flipped on each tap of show_email; true means the email row is shown and the arrow points
     * up.
     */
    public boolean emailVisible = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forum_fragment, null);
        findViews();
        setupListeners();
        return rootView;
    }

    private void findViews() {
        topSubmitView = rootView.findViewById(R.id.topsubmit);
        contentEdit = rootView.findViewById(R.id.edittext);
        submitButton = rootView.findViewById(R.id.submit);
        showEmailLayout = rootView.findViewById(R.id.show_email);
        emailLayout = rootView.findViewById(R.id.email_linearlayout);
        emailEdit = rootView.findViewById(R.id.email_edittext);
        arrowImage = rootView.findViewById(R.id.arrows);
    }

    private void setupListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The top submit control is visible only while the content field holds text, so
                // clearing the field hides it again.
                if (TextUtils.isEmpty(s)) {
                    topSubmitView.setVisibility(View.GONE);
                } else {
                    topSubmitView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The fragment itself receives these clicks, and onClick dispatches on the view id.
        submitButton.setOnClickListener(this);
        topSubmitView.setOnClickListener(this);
        showEmailLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit:
            case R.id.topsubmit:
                // Content is required: when it is empty the toast shows and break leaves the
                // switch without sending.
                if (TextUtils.isEmpty(contentEdit.getText())) {
                    Toast.makeText(getContext(), getString(R.string.Inputcontentcannotbeempty), Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // Email is optional: an empty field skips the format check, and a non-empty
                    // one must match the pattern below.
                    if (!TextUtils.isEmpty(emailEdit.getText().toString())) {
                        String strPattern = "^(\\w)+(\\.\\w+)*@(\\w)+(\\.\\w+)+$";
                        Pattern p = Pattern.compile(strPattern);
                        Matcher m = p.matcher(emailEdit.getText().toString());
                        if (!m.matches()) {
                            Toast.makeText(getContext(), getString(R.string.Somethingwrongwiththeforma), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
                // Reached only when content is present and the email is empty or well formed; the
                // first attempt goes to the address that domainHelper currently reports.
                submitFeedback(HomeActivity.domainHelper.getCurrentUrl());
                break;
            case R.id.show_email:
                emailVisible = !emailVisible;
                if (emailVisible) {
                    emailLayout.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.mipmap.arrows_up);
                } else {
                    emailLayout.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.mipmap.arrows_right);
                }
                break;
            default:
                break;
        }
    }

    public void submitFeedback(final String url) {

        // Sending happens only while HttpUrl.search_status is the string "false"; any other value
        // shows a toast and sends nothing.
        if (HttpUrl.search_status.equals("false")) {

            DataAPI.sendFeedback(url, contentEdit.getText().toString(), emailEdit.getText().toString(), new RequestCallback<EmptyResult>() {
                @Override
                public void onFailure(int code, String message) {
                    // A screen left meanwhile has no context to show the toast in.
                    if (isAdded()) {
                        Toast.makeText(getContext(), getString(R.string.Sendfailed), Toast.LENGTH_SHORT).show();
                    }
                    // Retries at most once: a failed send to url "x" is sent again to primaryUrl,
                    // and if that also fails, url now equals primaryUrl and the recursion stops.
                    // The failure toast shows for each failed attempt.
                    if (!HttpUrl.primaryUrl.equals(url)) {
                        submitFeedback(HttpUrl.primaryUrl);
                    }
                }

                @Override
                public void onSuccess(EmptyResult result) {
                    // The text is cleared on success whether or not the fragment is still
                    // attached; only the toast depends on isAdded.
                    contentEdit.setText("");
                    if (isAdded()) {
                        Toast.makeText(getContext(), getString(R.string.Sendsuccessful), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), "Url not working..", Toast.LENGTH_SHORT).show();
        }
    }
}
