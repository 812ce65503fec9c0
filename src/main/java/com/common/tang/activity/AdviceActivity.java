/*
 * Checks the feedback form when Submit is tapped and copies the trimmed fields into a
 * SuggestRequestBean. It sends the bean through MethodsRequest.suggestion. The observer's onNext
 * then either moves on to AdviceSuccessActivity or shows a toast. Only the content is required; an
 * empty contact is still sent, as an empty string.
 */
package com.common.tang.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.common.tang.net.MethodsRequest;
import com.solverio.search.AdviceSuccessActivity;
import com.solverio.search.R;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.SuggestRequestBean;
import com.tang.project.bean.response.SuggestVo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;

/**
 * Feedback: the message and a contact go to the app server as a leaving message; on success the
 * thank-you screen follows.
 */
public class AdviceActivity extends MyBaseAppActivity {

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_advice;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        initPubTitleBar(getString(R.string.advice_title), true);
        EditText content = findViewById(R.id.et_advice_content);
        EditText contact = findViewById(R.id.et_advice_contact);
        findViewById(R.id.btn_advice_submit).setOnClickListener(v -> {
            // Trimming first makes a message of only spaces count as empty, so no request is sent
            // for it.
            if (TextUtils.isEmpty(content.getText().toString().trim())) {
                MyUtils.showToast(this, "请输入反馈内容");
                return;
            }
            SuggestRequestBean bean = new SuggestRequestBean();
            bean.setContent(content.getText().toString().trim());
            bean.setContact(contact.getText().toString().trim());
            MethodsRequest.suggestion(bean, new BaseObserver<BaseEntity<SuggestVo>>(this) {
                @Override
                public void onNext(BaseEntity<SuggestVo> entity) {
                    // A reply counts only if MyUtils.isResponseSuccess accepts it. Otherwise the
                    // form stays filled, so the user can send again.
                    if (MyUtils.isResponseSuccess(entity)) {
                        startActivity(new Intent(AdviceActivity.this, AdviceSuccessActivity.class));
                        // Finishing takes the form off the back stack, so Back from the thank-you
                        // screen does not return to the message already sent.
                        finish();
                    } else {
                        MyUtils.showToast(AdviceActivity.this, getString(R.string.net_response_invalid));
                    }
                }
            });
        });
    }
}
