/*
 * Feedback screen whose views are bound by @BindView. Its click handler either closes the screen
 * or sends the trimmed message and contact through MethodsRequest.suggestion. An empty message
 * stops the send and marks the field with an error, and a successful answer closes the screen.
 */
package com.galdalix.browser.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.tang.activity.MyBaseAppActivity;
import com.common.tang.net.MethodsRequest;
import com.solverio.search.R;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.SuggestRequestBean;
import com.tang.project.bean.response.SuggestVo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;

/**
 * The browser's feedback screen: the message, and a contact if given, go to the app server as a
 * leaving message.
 */
public class FacebackActivity extends MyBaseAppActivity {
    @BindView(R.id.titlebar_title)
    TextView title;
    @BindView(R.id.as_et_suggestion)
    TextView asEtSuggestion;
    @BindView(R.id.as_et_contact)
    TextView asEtContact;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_faceback;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        title.setText(R.string.feedback_title);
    }

    @OnClick({R.id.title_back_layout, R.id.as_btn_logot})
    public void onClickView(View view) {
        if (view.getId() == R.id.title_back_layout) {
            finish();
            return;
        }
        // Any click other than the back layout comes from the send button, the only other id bound
        // to this handler.
        String content = asEtSuggestion.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            asEtSuggestion.setError(getString(R.string.feedback_empty));
            return;
        }
        SuggestRequestBean bean = new SuggestRequestBean();
        bean.setContent(content);
        // The contact may be empty; only the message is required.
        bean.setContact(asEtContact.getText().toString().trim());
        MethodsRequest.suggestion(bean, new BaseObserver<BaseEntity<SuggestVo>>(this) {
            @Override
            public void onNext(BaseEntity<SuggestVo> entity) {
                // Only a response that isResponseSuccess accepts shows the toast and closes the
                // screen; otherwise this handler leaves the screen open with its text in place.
                if (MyUtils.isResponseSuccess(entity)) {
                    MyUtils.showToast(FacebackActivity.this, getString(R.string.feedback_success));
                    finish();
                }
            }
        });
    }
}
