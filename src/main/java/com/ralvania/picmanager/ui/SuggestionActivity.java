/*
 * Feedback screen where the user types a suggestion, capped at 200 characters, plus an optional
 * contact, then submits both to the server. A text watcher keeps a live "n / 200" counter and
 * rolls back any edit that goes past the cap. The submit click validates the input and sends the
 * request, and the response chooses either a closing result dialog or a login prompt. Views are
 * looked up by hand in initView, while ButterKnife.bind in onCreate only attaches the two click
 * handlers.
 */
package com.ralvania.picmanager.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.utils.SizeUtil;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.tang.activity.LoginActivity2;
import com.ralvania.picmanager.base.BasePwdActivity;
import com.ralvania.picmanager.bean.FeedbackBean;
import com.ralvania.picmanager.net.bean.FeedbackParams;
import com.ralvania.picmanager.net.http.RequestMethod;
import com.ralvania.picmanager.net.retrofit.BaseObserver;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.solverio.search.R;

public class SuggestionActivity extends BasePwdActivity {

    private static final String TAG = SuggestionActivity.class.getSimpleName();

    private EditText asEtSuggestion;
    TextView asEtContact;
    TextView asBtnLogot;
    TextView textListener;

    private ImageView asIvBask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggesttion;
    }

    /**
     * Last text the watcher accepted, at most 200 characters long; it is used to restore the field
     * when an edit exceeds the limit.
     */
    private String maxContent;

    @Override
    protected void initView(Bundle savedInstanceState) {
        asIvBask = findViewById(R.id.as_iv_bask);
        asEtSuggestion = findViewById(R.id.as_et_suggestion);
        asEtContact = findViewById(R.id.as_et_contact);
        asBtnLogot = findViewById(R.id.as_btn_logot);
        textListener = findViewById(R.id.text_length_view);
    }

    @Override
    protected void initData() {
        setImmersionBar();
    }

    @Override
    protected void initListener() {
        asEtSuggestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Under the cap the text is accepted and the counter shows its length, so
                        // 57 characters gives "57 / 200".
                        if (s.toString().length() < 200) {
                            maxContent = s.toString();
                            textListener.setText(s.toString().length() + " / " + 200);
                            return;
                        }
                        if (s.toString().length() == 200) {
                            maxContent = s.toString();
                        }
                        // Past the cap (say a paste brings it to 230), a toast tells the user the
                        // limit is reached and the field is reset to the last accepted text. That
                        // setText fires this watcher again with the shorter text.
                        if (s.toString().length() > 200) {
                            Toast.makeText(mContext, "字数已达最大值，请减少字数后尝试", Toast.LENGTH_SHORT).show();
                            asEtSuggestion.setText(maxContent);
                        }
                        // Reached both for exactly 200 characters and for the rollback case, so
                        // the counter shows the full mark either way.
                        textListener.setText(200 + " / " + 200);
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @OnClick(R.id.as_iv_bask)
    public void onAsIvBaskClicked() {
        finish();
    }

    @OnClick(R.id.as_btn_logot)
    public void onAsBtnLogotClicked() {
        // Only an empty field is refused, and the error is shown on the input itself.
        if (TextUtils.isEmpty(asEtSuggestion.getText())) {
            asEtSuggestion.setError(getResources().getString(com.tang.project.R.string.tv_feedback_submit_empty));
            return;
        }
        // Contact is optional; blank input is sent as an empty string.
        String contact = asEtContact.getText().toString().trim().length() > 0 ?
                asEtContact.getText().toString().trim() : "";
        submitContent(contact, asEtSuggestion.getText().toString().trim());
    }

    private void submitContent(String contact, final String content) {
        FeedbackParams params = new FeedbackParams(content, contact, "just test image");

        // Only a non-null bean can reach either dialog. Success opens the result dialog, an
        // unauthorized reply asks the user to log in, and any other reply leaves the screen as it
        // is.
        RequestMethod.FeedBack(params, new BaseObserver<FeedbackBean>() {
            @Override
            public void onNext(FeedbackBean bean) {
                if (bean != null && bean.isSuccess()) {
                    // 显示结论Dialog
                    showResultDialog();
                } else if (bean != null && bean.isUnauthorized()) {
                    showLoginDialog();
                }
            }
        });
    }

    private void showResultDialog() {
        // Both buttons dismiss the dialog and finish the activity, so the screen closes whichever
        // one is chosen.
        AlertDialog dialog = DialogHelper.getInstance().createFinishSuggestionDialog(mContext, new DialogHelper.MsgCallback() {
            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                SuggestionActivity.this.finish();
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
                SuggestionActivity.this.finish();
            }
        });

        dialog.show();
        SizeUtil.setDialog(dialog);
    }

    private void showLoginDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("温馨提示");
        builder.setMessage("未登录或登录已过期，请先登录");
        builder.setShowMessage(true);
        builder.setOkText("立即登录");

        // Confirming leaves for the login screen through readyGoThenKill; cancelling only
        // dismisses the dialog and keeps the typed feedback on screen.
        AlertDialog dialog = DialogHelper.getInstance().createSureDialog(mContext, builder, new DialogHelper.SureCallback() {

            @Override
            public void onOk(AlertDialog dialog) {
                dialog.dismiss();
                SuggestionActivity.this.readyGoThenKill(LoginActivity2.class);
            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
        SizeUtil.setDialogSize(dialog, 300, 255);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the @OnClick handlers through SuggestionActivity_ViewBinding, whose lookups
        // throw if the back or submit view is missing from the window.
        ButterKnife.bind(this);
    }
}
