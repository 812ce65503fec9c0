/*
 * Builds the app's AlertDialogs from inflated layouts. Each create method inflates a layout and
 * fills its text from a Builder or from fixed strings. Most methods send each button tap to a
 * caller-supplied callback interface along with the dialog, and every method returns the dialog
 * unshown for the caller to show. Callbacks receive the dialog, so they usually decide when it
 * closes. One shared instance comes from getInstance, but the create methods keep no state between
 * calls. Some methods replace the caller's message with fixed styled text when the message
 * contains a marker phrase.
 */
package com.ralvania.picmanager.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.utils.DialogTimer;
import com.tang.project.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Formatter;

/**
 * Holds no state apart from the shared instance. Every create method makes fresh views and a fresh
 * dialog on each call, so the returned dialogs are independent of each other.
 */
public class DialogHelper {
    /**
     * The field is public and mutable, so code can read or replace it directly. getInstance fills
     * it lazily on first use.
     */
    public static DialogHelper instance;

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists. The
     * inner test, run under the class lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static DialogHelper getInstance() {
        if (instance == null) {
            synchronized (DialogHelper.class) {
                if (instance == null) {
                    instance = new DialogHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Builds a centred confirmation dialog whose title, message, ok text and cancel text come from
     * builder. The ok and cancel text buttons forward to callback without dismissing, so the
     * callback must close the dialog. Those handlers call callback directly, so it must be
     * non-null.
     */
    public AlertDialog createWarningDialog(Context context, DialogHelper.Builder builder, SureCallback callback){
        // The view is inflated with a null parent, so the root's layout params are dropped. The
        // AlertDialog hosts the view through setView instead.
        View inflate = LayoutInflater.from(context).inflate(R.layout.permission_warning_dialog, null);


        TextView dialogTitle = inflate.findViewById(R.id.dialog_title);
        TextView dialogContent = inflate.findViewById(R.id.dialog_content);
        TextView okButton = inflate.findViewById(R.id.btn_ok);
        ImageView Cancel = inflate.findViewById(R.id.img_cancel);
        TextView TvCancel = inflate.findViewById(R.id.btn_cancel);


        dialogTitle.setText(builder.getTitle());

        // Any message containing the phrase "按%确认" is not shown as given. The fixed
        // calculator-mode text below replaces it entirely, so the caller's other wording has no
        // effect.
        if(builder.getMessage().contains("按%确认")){
            // The span offsets count chars of this exact literal. The first line plus its newline
            // takes indices 0 to 12. '按' falls at 38 and a space at 39, so '%' is at 40; '+' sits
            // inside 【】 at 55. Each span therefore covers a single char, and editing the text
            // means recounting these offsets.
            SpannableString stringContent = new SpannableString("确定更换为计算器模式吗？\n注：1.更改图标后，进入App计算器界面输入密码后按 % 确认\n2.忘记密码 长按【+】显示密码");

            // Highlight the "%" and "+" keys in bold red
            stringContent.setSpan(new TypefaceSpan("default-bold"), 40, 41,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringContent.setSpan(new ForegroundColorSpan(Color.RED), 40, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            stringContent.setSpan(new TypefaceSpan("default-bold"), 55, 56,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringContent.setSpan(new ForegroundColorSpan(Color.RED), 55, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            dialogContent.setText(stringContent);
        }else {
            dialogContent.setText(builder.getMessage());
        }


        // create() builds the dialog without showing it. Building it before wiring the listeners
        // lets the lambdas capture it.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(inflate);

        okButton.setText(builder.getOkText());
        TvCancel.setText(builder.getCancelText());

        okButton.setOnClickListener(v -> callback.onOk(dialog));
        TvCancel.setOnClickListener(v -> callback.onCancel(dialog));
        // The close icon only closes, like back: some callers put the confirmed action in onCancel.
        Cancel.setOnClickListener(v -> dialog.dismiss());

        dialog.getWindow().setGravity(Gravity.CENTER);
        // The back key closes the dialog, but taps outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Fills the layout the same way as createWarningDialog, but the ok button is handed to
     * DialogTimer and the dialog cannot be closed by back or by an outside tap. The builder's ok
     * text is not written to the button here; it goes to DialogTimer with the button.
     */
    public AlertDialog createTimeWarningDialog(Context context, DialogHelper.Builder builder, SureCallback callback){
        View inflate = LayoutInflater.from(context).inflate(R.layout.time_warning_dialog, null);


        TextView dialogTitle = inflate.findViewById(R.id.dialog_title);
        TextView dialogContent = inflate.findViewById(R.id.dialog_content);
        TextView okButton = inflate.findViewById(R.id.btn_ok);
        ImageView Cancel = inflate.findViewById(R.id.img_cancel);
        TextView TvCancel = inflate.findViewById(R.id.btn_cancel);


        dialogTitle.setText(builder.getTitle());

        // Uses the same marker test and fixed replacement text as createWarningDialog. The offsets
        // 40 and 55 hold only for this exact literal.
        if(builder.getMessage().contains("按%确认")){
            SpannableString stringContent = new SpannableString("确定更换为计算器模式吗？\n注：1.更改图标后，进入App计算器界面输入密码后按 % 确认\n2.忘记密码 长按【+】显示密码");

            // Highlight the "%" and "+" keys in bold red
            stringContent.setSpan(new TypefaceSpan("default-bold"), 40, 41,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringContent.setSpan(new ForegroundColorSpan(Color.RED), 40, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            stringContent.setSpan(new TypefaceSpan("default-bold"), 55, 56,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringContent.setSpan(new ForegroundColorSpan(Color.RED), 55, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            dialogContent.setText(stringContent);
        }else {
            dialogContent.setText(builder.getMessage());
        }


        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(inflate);


        // Ok forwards without dismissing, so the callback decides whether the dialog closes. This
        // handler has no null check, so callback must be non-null for an ok tap.
        okButton.setOnClickListener(v -> callback.onOk(dialog));
        // The close icon and the cancel text both call onCancel and then dismiss. With a null
        // callback they do nothing and the dialog stays open.
        Cancel.setOnClickListener(v -> {
            if(callback != null){
                callback.onCancel(dialog);
                dialog.dismiss();
            }
        });
        TvCancel.setOnClickListener(v -> {
            if(callback != null){
                callback.onCancel(dialog);
                dialog.dismiss();
            }
        });
        // The button is held through a WeakReference, so the timer does not keep the button alive
        // once nothing else references it.
        DialogTimer.startTimer(new WeakReference<>(okButton),builder.getOkText(),5,1);






        // Neither back nor outside taps close this dialog. The user leaves only through ok, cancel
        // or the close icon.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * A password-hint dialog with a single ok button driven by DialogTimer. No cancel control is
     * looked up, and back and outside taps are disabled. The ok handler is therefore the only user
     * path out and must dismiss the dialog if it should close.
     */
    public AlertDialog createPasswordWarningDialog(Context context, DialogHelper.Builder builder, SureCallback callback){
        // The layout comes from the com.solverio.search resources, while the ids below come from
        // this package's R. The layout must declare views with those ids, or setText below gets a
        // null view.
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.warning_dialog_style1, null);


        TextView dialogTitle = inflate.findViewById(R.id.dialog_title);
        TextView dialogContent = inflate.findViewById(R.id.dialog_content);
        TextView okButton = inflate.findViewById(R.id.btn_ok);


        dialogTitle.setText(builder.getTitle());

        // The marker here is "长按+按钮"; when it is present, the fixed text below replaces the
        // message entirely. Counting chars in that literal, "删除" sits at 17 and 18, so the span
        // 17–19 covers both. '+' is at 30, so the span 30–31 covers it alone.
        if(builder.getMessage().contains("长按+按钮")){
            SpannableString stringContent = new SpannableString("忘记密码，常规模式下长按密码键盘的删除按钮，计算机模式下长按+号按钮，可显示您的密码");

            // Highlight the "删除" and "+" keys in bold red
            stringContent.setSpan(new TypefaceSpan("default-bold"), 17, 19,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringContent.setSpan(new ForegroundColorSpan(Color.RED), 17, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            stringContent.setSpan(new TypefaceSpan("default-bold"), 30, 31,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringContent.setSpan(new ForegroundColorSpan(Color.RED), 30, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            dialogContent.setText(stringContent);
        }else {
            dialogContent.setText(builder.getMessage());
        }


        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(inflate);


        okButton.setOnClickListener(v -> callback.onOk(dialog));
        // As in createTimeWarningDialog, the ok text goes to DialogTimer rather than being set on
        // the button here.
        DialogTimer.startTimer(new WeakReference<>(okButton),builder.getOkText(),5,1);






        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * A text-input dialog in which the builder's message becomes the field's hint, not its text,
     * so the field starts empty. Ok passes the untrimmed field text to onOkClick and leaves the
     * dialog open, letting the callback validate and then dismiss.
     */
    public AlertDialog createFolderDialog(Context context, DialogHelper.Builder builder, EditDialogCallback callback) {
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.dialog_edit_item, null);
        // Created before the views are wired so the listeners below can capture it.
        AlertDialog dialog = new AlertDialog.Builder(context).create();

        TextView tvTitle = inflate.findViewById(com.solverio.search.R.id.folder_create_title);
        EditText edit = inflate.findViewById(com.solverio.search.R.id.folder_create_edit);
        TextView tvCancel = inflate.findViewById(com.solverio.search.R.id.folder_create_cancel);
        ImageView Cancel = inflate.findViewById(R.id.img_cancel);
        TextView tvOk = inflate.findViewById(com.solverio.search.R.id.folder_create_ok);

        tvTitle.setText(builder.getTitle());
        edit.setHint(builder.getMessage());


        dialog.setView(inflate);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The width is 80% of the display width in pixels, truncated by the int cast. A 1080 px
        // display gives 864, and a 1081 px display also gives 864, because 864.8 is cut down.
        layoutParams.width = (int) (dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        dialogWindow.setAttributes(layoutParams);

        // The cancel text and the close icon both call onCancelClick and then dismiss. With a null
        // callback the tap does nothing.
        tvCancel.setOnClickListener(view -> {
            if (callback != null) {
                callback.onCancelClick(dialog);
                dialog.dismiss();
            }
        });

        Cancel.setOnClickListener(view -> {
            if (callback != null) {
                callback.onCancelClick(dialog);
                dialog.dismiss();
            }
        });

        // Ok never dismisses the dialog here. With a null callback the tap has no effect at all.
        tvOk.setOnClickListener(view -> {
            if (callback != null) {
                callback.onOkClick(dialog, edit.getText().toString());
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Works like createFolderDialog, except the message is placed in the field as editable text,
     * so the user starts from the given value. It has no close icon and keeps the default window
     * width.
     */
    public AlertDialog createRenameDialog(Context context, DialogHelper.Builder builder, EditDialogCallback callback) {
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.dialog_edit_item, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();

        TextView tvTitle = inflate.findViewById(com.solverio.search.R.id.folder_create_title);
        EditText edit = inflate.findViewById(com.solverio.search.R.id.folder_create_edit);
        TextView tvCancel = inflate.findViewById(com.solverio.search.R.id.folder_create_cancel);
        TextView tvOk = inflate.findViewById(com.solverio.search.R.id.folder_create_ok);

        tvTitle.setText(builder.getTitle());
        edit.setText(builder.getMessage());

        dialog.setView(inflate);

        tvCancel.setOnClickListener(view -> {
            if (callback != null) {
                callback.onCancelClick(dialog);
                dialog.dismiss();
            }
        });

        tvOk.setOnClickListener(view -> {
            if (callback != null) {
                callback.onOkClick(dialog, edit.getText().toString());
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * An action sheet for an album folder. Rename and delete pass the dialog and the given folder
     * to callback without dismissing. The thumbnail row is hidden, so onThumbnail cannot be
     * reached from the UI while it stays GONE.
     */
    public AlertDialog createEditPhotoDialog(Context context, ImageFolder folder, AlbumCallback callback) {
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.dialog_corner_item, null);
        TextView tvRename = inflate.findViewById(com.solverio.search.R.id.id_tv_rename);
        TextView tvThumbnail = inflate.findViewById(com.solverio.search.R.id.id_tv_set_theme);
        TextView tvDelete = inflate.findViewById(com.solverio.search.R.id.id_tv_delete);

        // GONE takes the row out of the layout entirely. Its listener below stays attached in case
        // the row is made visible.
        tvThumbnail.setVisibility(View.GONE);

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(inflate);
        tvRename.setOnClickListener(view -> callback.onRename(dialog, folder));

        tvThumbnail.setOnClickListener(view -> callback.onThumbnail(dialog, folder));

        tvDelete.setOnClickListener(view -> callback.onDelete(dialog, folder));
        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            // A colour of 0 is fully transparent, so the window shows no background of its own.
            // Only what the inflated layout draws is visible.
            mWindow.setBackgroundDrawable(new ColorDrawable(0));

            mWindow.setGravity(Gravity.CENTER);
            mWindow.setWindowAnimations(R.style.ActivityStyle);

            WindowManager.LayoutParams params = mWindow.getAttributes();
            // Sets full width and content height. These edits take effect only once the params are
            // passed to setAttributes below.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Adjust-resize lets the window shrink, rather than be covered, when a soft keyboard
            // opens.
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mWindow.setAttributes(params);
        }

        return dialog;
    }


    /**
     * Uses the same sheet layout and window setup as createEditPhotoDialog, but for a file, and
     * the callbacks receive only the dialog. The labels are set in code, overriding the layout's
     * text. Share is labelled but hidden, so onShareFile cannot be reached from the UI while it
     * stays GONE.
     */
    public AlertDialog createDocFolderDialog(Context context, FileCallback callback) {
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.dialog_corner_item, null);
        TextView tvRename = inflate.findViewById(com.solverio.search.R.id.id_tv_rename);
        TextView tvThumbnail = inflate.findViewById(com.solverio.search.R.id.id_tv_set_theme);
        TextView tvDelete = inflate.findViewById(com.solverio.search.R.id.id_tv_delete);

        tvRename.setText("重命名");
        tvThumbnail.setText("分享");
        tvDelete.setText("删除");

        tvThumbnail.setVisibility(View.GONE);

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(inflate);
        tvRename.setOnClickListener(view -> callback.onRenameFile(dialog));

        tvThumbnail.setOnClickListener(view -> callback.onShareFile(dialog));

        tvDelete.setOnClickListener(view -> callback.onDeleteFile(dialog));
        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            mWindow.setBackgroundDrawable(new ColorDrawable(0));

            mWindow.setGravity(Gravity.CENTER);
            mWindow.setWindowAnimations(R.style.ActivityStyle);

            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mWindow.setAttributes(params);
        }

        return dialog;
    }

    /**
     * A four-row menu in which each row forwards the dialog to its MenuItemCallback method, and
     * none dismisses. The window and cancel settings are left at the AlertDialog defaults.
     */
    public AlertDialog createMenuOverDialog(Context context, MenuItemCallback callback){

        View inflater = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.dialog_menu_item, null);


        // The casts require these ids to be LinearLayouts in dialog_menu_item; otherwise they
        // throw ClassCastException.
        LinearLayout move = (LinearLayout) inflater.findViewById(com.solverio.search.R.id.menu_item_move);
        LinearLayout copy = (LinearLayout) inflater.findViewById(com.solverio.search.R.id.menu_item_copy);
        LinearLayout share = (LinearLayout) inflater.findViewById(com.solverio.search.R.id.menu_item_share);
        LinearLayout rename = (LinearLayout) inflater.findViewById(com.solverio.search.R.id.menu_item_rename);



        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(inflater);


        move.setOnClickListener(v -> callback.onMoveBtn(dialog));
        copy.setOnClickListener(v -> callback.onCopyBtn(dialog));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onShareBtn(dialog);
            }
        });
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onRename(dialog);
            }
        });

        return dialog;
    }

    /**
     * Both buttons go through the single onOk method, and the boolean tells them apart: confirm
     * passes false and the cancel view passes true. Neither click dismisses the dialog. Back
     * closes it without calling the callback at all.
     */
    public AlertDialog createEncodeDialog(Context context, EncodeCallback encodeCallback) {
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.dialog_album_notify, null);
        TextView confirm = inflate.findViewById(com.solverio.search.R.id.dialog_ok);
        TextView cancel = inflate.findViewById(com.solverio.search.R.id.dialog_cancel);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(inflate);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                encodeCallback.onOk(dialog, false);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                encodeCallback.onOk(dialog, true);
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * A message-only dialog; the builder's title and button texts are not used. The ok button and
     * the close icon forward to onOk and onCancel without dismissing, so the callback controls
     * closing. Back closes the dialog, but outside taps do not.
     */
    public AlertDialog createVipWarningDialog(Context context, Builder builder, SureCallback callback) {
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.vip_warning_dialog, null);
        TextView dialogContent = inflate.findViewById(com.solverio.search.R.id.message_content);
        TextView okButton = inflate.findViewById(com.solverio.search.R.id.ok_btn);
        ImageView vipCancel = inflate.findViewById(com.solverio.search.R.id.vip_warning_cancel);
        dialogContent.setText(builder.getMessage());
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onOk(dialog);
            }
        });
        vipCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCancel(dialog);
            }
        });
        dialog.setView(inflate);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }



    /**
     * A progress dialog with only a message and no callback. isCancel decides whether back can
     * close it, and the caller is responsible for dismissing it when the work ends.
     */
    public AlertDialog createLoadingDialog(Context context, String message, boolean isCancel) {
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.dialog_load_item, null);
        TextView tvMsg = inflate.findViewById(com.solverio.search.R.id.dialog_progress_tv_message);
        tvMsg.setText(message);
        return new AlertDialog.Builder(context)
                .setView(inflate)
                .setCancelable(isCancel)
                .create();
    }


    /**
     * A single-button dialog. The builder's cancel text is not used, there is no cancel control,
     * and onCancel is never called from it. Ok forwards without dismissing, and the cancelable
     * flags keep their defaults.
     */
    public AlertDialog createSureDialog(Context context, Builder builder, SureCallback callback) {
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.dialog_sure_lyt_1, null);
        TextView dialogTitle = inflate.findViewById(R.id.dialog_title);
        TextView dialogContent = inflate.findViewById(R.id.dialog_content);
        TextView okButton = inflate.findViewById(R.id.btn_ok);


        dialogTitle.setText(builder.getTitle());
        dialogContent.setText(builder.getMessage());
        okButton.setText(builder.getOkText());

        // GONE, not INVISIBLE, so the layout closes the gap left by the hidden message.
        if (!builder.getShowMessage()){
            dialogContent.setVisibility(View.GONE);
        }


        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(inflate);

        okButton.setOnClickListener(v -> callback.onOk(dialog));

        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * A consent dialog whose body is built from spans. It contains a greeting with the app name,
     * two red clickable links for the user terms and the privacy policy, and a closing sentence.
     * Link taps go to onUserPolicy and onPrivacy without the dialog; the two buttons go to onOK
     * and onBrowse with it.
     */
    public AlertDialog createPolicyDialog(Context context, PolicyCallback callback) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_policy_lyt, null);
        TextView okButton = inflate.findViewById(R.id.btn_ok);
        TextView dialogContent = inflate.findViewById(R.id.dialog_desc);
        TextView browse = inflate.findViewById(R.id.btn_cancel);


        // The app name is read from the com.rx.img resources and appears twice in the greeting.
        String appName = context.getResources().getString(com.rx.img.R.string.app_name);


        SpannableString msgSpan = new SpannableString("欢迎使用"+appName+"!"+ ""+appName+"非常重视您的隐私和个人信息保护。在您使用前，请认真阅读");

        SpannableString spanSpan = new SpannableString("《用户协议》");
        SpannableString termSpan = new SpannableString("《隐私政策》");
        SpannableString youHao = new SpannableString("，您阅读及同意全部条款后方可开始使用本软件。");

        // Each link span covers its whole bracketed string, from 0 to its length, so the brackets
        // are part of the tap target.
        spanSpan.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling first. The two lines after it then make
                // the text red and remove the underline.
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                callback.onUserPolicy();
            }
        }, 0, spanSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termSpan.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                callback.onPrivacy();
            }
        }, 0, termSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);




        // append keeps the spans, and the order here sets the reading order. Any text the layout's
        // view already holds stays in front of it.
        dialogContent.append(msgSpan);
        dialogContent.append(spanSpan);
        dialogContent.append("和");
        dialogContent.append(termSpan);
        dialogContent.append(youHao);


        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so both
        // links would do nothing.
        dialogContent.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(inflate);

        okButton.setOnClickListener(v -> callback.onOK(dialog));

        browse.setOnClickListener(v -> callback.onBrowse(dialog));

        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }


    /**
     * A two-button dialog with no title, whose message and button texts come from builder.
     * showMessage set to false hides the message. Both buttons forward to MsgCallback without
     * dismissing.
     */
    public AlertDialog createUpdateDialog(Context context, DialogHelper.Builder builder, MsgCallback callback) {
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.dialog_update_lyt, null);
        TextView dialogContent = inflate.findViewById(R.id.dialog_content);
        TextView okButton = inflate.findViewById(R.id.btn_ok);
        TextView cancelButton = inflate.findViewById(R.id.btn_cancel);

        dialogContent.setText(builder.getMessage());
        okButton.setText(builder.getOkText());
        cancelButton.setText(builder.getCancelText());

        if (!builder.getShowMessage()){
            dialogContent.setVisibility(View.GONE);
        }

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(inflate);

        okButton.setOnClickListener(v -> callback.onOk(dialog));
        cancelButton.setOnClickListener(v -> callback.onCancel(dialog));

        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * The title and ok text come from builder, and the message is not used. Ok and the close image
     * forward to onOk and onCancel without dismissing.
     */
    public AlertDialog createConnectedGirlDialog(Context context, DialogHelper.Builder builder, MsgCallback callback) {
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.dialog_connected_girl, null);
        TextView dialogTitle = inflate.findViewById(R.id.dialog_title);
        ImageView cancelButton = inflate.findViewById(com.solverio.search.R.id.dialog_cancel_btn);
        TextView okButton = inflate.findViewById(com.solverio.search.R.id.diglog_connected_btn);

        dialogTitle.setText(builder.getTitle());
        okButton.setText(builder.getOkText());

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(inflate);

        okButton.setOnClickListener(v -> callback.onOk(dialog));
        cancelButton.setOnClickListener(v -> callback.onCancel(dialog));

        dialog.getWindow().setGravity(Gravity.CENTER);

        return dialog;
    }

    /**
     * A dialog with fixed content and only a close image wired up, so MsgCallback.onOk is never
     * called from it.
     */
    public AlertDialog createFinishSuggestionDialog(Context context, MsgCallback callback) {
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.dialog_finish_suggestion, null);
        ImageView cancelButton = inflate.findViewById(com.solverio.search.R.id.dialog_cancel_btn);

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(inflate);

        cancelButton.setOnClickListener(v -> callback.onCancel(dialog));

        dialog.getWindow().setGravity(Gravity.CENTER);

        return dialog;
    }

    /**
     * A single-line note entry. Ok trims the text and, if it is not empty, passes it to onOk with
     * a date string and a time string. Neither button dismisses the dialog; the callback must do
     * that.
     */
    public AlertDialog createNoteDialog(Context context, Builder builder, NoteCallback callback){
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.dialog_edit_item, null);
        TextView tvTitle = inflate.findViewById(com.solverio.search.R.id.folder_create_title);
        // An empty builder title leaves the layout's own title text in place.
        if(builder.getTitle().length() > 0)
            tvTitle.setText(builder.getTitle());
        TextView tvCancel = inflate.findViewById(com.solverio.search.R.id.folder_create_cancel);
        EditText edit = inflate.findViewById(com.solverio.search.R.id.folder_create_edit);
        TextView tvOk = inflate.findViewById(com.solverio.search.R.id.folder_create_ok);

        // The date and time are captured once, when the dialog is built, not when ok is tapped. A
        // dialog left open therefore reports the time it was opened.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1–12. With %02d, a month of 3 prints as
        // "03", while a four-digit year prints in full.
        int month = calendar.get((Calendar.MONTH)) + 1;
        int day = calendar.get(Calendar.DATE);
        String dateString = new Formatter().format("%02d-%02d-%02d", year, month, day).toString();

        // HOUR_OF_DAY runs from 0 to 23, so 9:05:07 in the evening prints as "21:05:07".
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String timeString = new Formatter().format("%02d:%02d:%02d", hour, minute, second).toString();

        AlertDialog dialog = new AlertDialog.Builder(context).create();

        dialog.setView(inflate);
        tvOk.setOnClickListener(v -> {
            // Trimming first means input made only of spaces counts as empty. In that case a toast
            // appears and the dialog stays open.
            String content = edit.getText().toString().trim();
            if(TextUtils.isEmpty(content)){
                ToastUtils.show("标题或内容不能为空");
            }else{
                // The trimmed text arrives in onOk's title parameter.
                if(callback != null)
                    callback.onOk(dialog, content, dateString, timeString);
            }
        });
        tvCancel.setOnClickListener(v -> {
            if(callback != null)
                callback.onCancel(dialog);
        });
        return dialog;
    }

    /**
     * A result dialog: the builder's title fills the result view and its message fills the
     * content. Here showMessage controls the cancel button, not the message; true shows the button
     * and false hides it. Ok and cancel forward without dismissing. Back closes the dialog, but
     * outside taps do not.
     */
    public AlertDialog createPaySuccessDialog(Context context, DialogHelper.Builder builder, SureCallback callback){
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.pay_success_dialog, null);

        TextView dialogResult = inflate.findViewById(com.solverio.search.R.id.dialog_result);
        TextView dialogContent = inflate.findViewById(R.id.dialog_content);
        TextView okButton = inflate.findViewById(R.id.btn_ok);
        TextView cancelButton = inflate.findViewById(R.id.btn_cancel);

        dialogResult.setText(builder.getTitle());
        dialogContent.setText(builder.getMessage());
        okButton.setText(builder.getOkText());
        cancelButton.setText(builder.getCancelText());
        if (builder.getShowMessage()){
            cancelButton.setVisibility(View.VISIBLE);
        }else {
            cancelButton.setVisibility(View.GONE);
        }

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(inflate);

        okButton.setText(builder.getOkText());
        cancelButton.setText(builder.getCancelText());

        okButton.setOnClickListener(v -> callback.onOk(dialog));
        cancelButton.setOnClickListener(v -> callback.onCancel(dialog));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Three share targets and a close image, each forwarding the dialog to its ShareCallback
     * method without dismissing.
     */
    public AlertDialog createShareDialog(Context context, ShareCallback callback) {
        View inflate = LayoutInflater.from(context).inflate(com.solverio.search.R.layout.dialog_share_lyt, null);

        ImageView cancel = inflate.findViewById(com.solverio.search.R.id.dialog_cancel);
        ImageView wx = inflate.findViewById(com.solverio.search.R.id.share_wx);
        ImageView qq = inflate.findViewById(com.solverio.search.R.id.share_qq);
        ImageView pyq = inflate.findViewById(com.solverio.search.R.id.share_pyq);

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(inflate);

        wx.setOnClickListener(v -> callback.onWX(dialog));
        qq.setOnClickListener(v -> callback.onQQ(dialog));
        pyq.setOnClickListener(v -> callback.onPYQ(dialog));

        cancel.setOnClickListener(v -> callback.onCancel(dialog));

        // Gravity is applied only when the window is non-null.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
        return dialog;
    }









    /**
     * A mutable holder for dialog texts and flags, where every setter returns this for chaining.
     * The fields start with placeholder texts, so a dialog built without setters shows those
     * defaults. Paired setters write the same field, so the last call wins.
     */
    public static class Builder {
        private String title = "这是标题";
        private String message = "这是内容";
        private String okText = "确定";
        private String cancelText = "取消";
        private boolean showEditText = false;

        /**
         * Read by createSureDialog and createUpdateDialog to hide the message.
         * createPaySuccessDialog reads it to show or hide the cancel button instead.
         */
        private boolean showMessage = true;

        private String etContent = "";

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getOkText() {
            return okText;
        }

        public Builder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public String getCancelText() {
            return cancelText;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * The Boolean getters and setters wrap a primitive field. Passing null to a Boolean setter
         * throws NullPointerException on unboxing.
         */
        public Boolean getShowEditText() {
            return showEditText;
        }

        public Builder setShowEditText(Boolean showEditText) {
            this.showEditText = showEditText;
            return this;
        }

        public Boolean getShowMessage() {
            return showMessage;
        }

        public Builder setShowMessage(Boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public String getEtContent() {
            return etContent;
        }

        public Builder setEtContent(String etContent) {
            this.etContent = etContent;
            return this;
        }


        /**
         * These chainable names are interchangeable with the set-named setters above; for example,
         * setTitleContent and setTitle write the same title field.
         */
        public Builder setTitleContent(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessageContent(String message) {
            this.message = message;
            return this;
        }

        public Builder setOkContent(String okText) {
            this.okText = okText;
            return this;
        }

        public Builder setCancelContent(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder isShowEditText(boolean showEditText) {
            this.showEditText = showEditText;
            return this;
        }

        public Builder isShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public Builder setEditTextContent(String etContent) {
            this.etContent = etContent;
            return this;
        }
    }



    /**
     * Used by the warning, time-warning, password, VIP, sure and pay-success dialogs. The handlers
     * receive the dialog and mostly must dismiss it themselves.
     */
    public interface SureCallback {
        void onOk(AlertDialog dialog);
        void onCancel(AlertDialog dialog);
    }

    /**
     * onOK and onBrowse get the dialog from the two buttons. The link callbacks receive nothing,
     * so they cannot close the dialog unless the caller keeps a reference to it.
     */
    public interface PolicyCallback {
        void onOK(AlertDialog dialog);
        void onBrowse(AlertDialog dialog);
        void onUserPolicy();
        void onPrivacy();
    }

    public interface MsgCallback{
        void onOk(AlertDialog dialog);
        void onCancel(AlertDialog dialog);
    }

    /**
     * title is the trimmed entry. date is year-month-day and time is hour:minute:second, both
     * zero-padded and captured when the dialog was built.
     */
    public interface NoteCallback{
        void onOk(AlertDialog dialog, String title, String date, String time);
        void onCancel(AlertDialog dialog);
    }

    /**
     * Each tap receives the same folder instance that was passed to createEditPhotoDialog.
     */
    public interface AlbumCallback{
        void onRename(AlertDialog dialog, ImageFolder imageFolder);
        void onThumbnail(AlertDialog dialog, ImageFolder imageFolder);
        void onDelete(AlertDialog dialog, ImageFolder imageFolder);
    }

    public interface FileCallback{
        void onRenameFile(AlertDialog dialog);
        void onShareFile(AlertDialog dialog);
        void onDeleteFile(AlertDialog dialog);
    }

    /**
     * content is the field text, untrimmed. onCancelClick runs before the dialog is dismissed.
     */
    public interface EditDialogCallback {
        void onOkClick(AlertDialog dialog, String content);
        void onCancelClick(AlertDialog dialog);
    }

    /**
     * isCancel is true when the cancel view is tapped and false for confirm.
     */
    public interface EncodeCallback {
       void onOk(AlertDialog dialog, boolean isCancel);
    }

    public interface ShareCallback{
        void onWX(AlertDialog dialog);
        void onQQ(AlertDialog dialog);
        void onPYQ(AlertDialog dialog);
        void onCancel(AlertDialog dialog);
    }

    /**
     * One method per menu row, and no dismiss follows any of them.
     */
    public interface MenuItemCallback{
        void onMoveBtn(AlertDialog dialog);
        void onCopyBtn(AlertDialog dialog);
        void onShareBtn(AlertDialog dialog);
        void onRename(AlertDialog dialog);
    }
}
