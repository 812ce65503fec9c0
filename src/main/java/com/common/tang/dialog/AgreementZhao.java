/*
 * RectangleDialog subclass whose only own behavior is choosing the dialog_agreement_zhao layout.
 * Each static factory builds a new instance and stores its inputs in the arguments Bundle.
 */
package com.common.tang.dialog;

import android.os.Bundle;

import com.tang.project.bean.MySpannableString;
import com.solverio.search.R;

public class AgreementZhao extends RectangleDialog{

    public AgreementZhao(){
        super();
    }

    public static AgreementZhao newInstance(MySpannableString spannableString) {
        Bundle args = new Bundle();
        args.putSerializable("spannable_string",spannableString);
        AgreementZhao fragment = new AgreementZhao();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The title, image id and spannable text go in under "title", "imageId" and
     * "spannable_string". The spannable is stored with putSerializable, so MySpannableString must
     * be Serializable.
     */
    public static AgreementZhao newInstance(String title, int imgId,MySpannableString spannableString) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("imageId",imgId);
        args.putSerializable("spannable_string",spannableString);
        AgreementZhao fragment = new AgreementZhao();
        fragment.setArguments(args);
        return fragment;
    }



    public static AgreementZhao newInstance(int imgId, String content) {
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putInt("imageId",imgId);
        AgreementZhao fragment = new AgreementZhao();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int intLayoutId() {

        return R.layout.dialog_agreement_zhao;
    }

}
