/*
 * Agreement dialog fragment on RectangleDialog that differs from its base only by its layout. Each
 * static factory creates a new instance and packs its inputs into the arguments Bundle.
 */
package com.common.tang.dialog;

import android.os.Bundle;

import com.tang.project.bean.MySpannableString;
import com.solverio.search.R;

public class AgreementXia extends RectangleDialog{

    public AgreementXia(){
        super();
    }

    /**
     * Arguments are used rather than constructor parameters so the values survive when the system
     * recreates the fragment; keys an overload does not put are simply absent.
     */
    public static AgreementXia newInstance(MySpannableString spannableString) {
        Bundle args = new Bundle();
        args.putSerializable("spannable_string",spannableString);
        AgreementXia fragment = new AgreementXia();
        fragment.setArguments(args);
        return fragment;
    }

    public static AgreementXia newInstance(String title, int imgId,MySpannableString spannableString) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("imageId",imgId);
        args.putSerializable("spannable_string",spannableString);
        AgreementXia fragment = new AgreementXia();
        fragment.setArguments(args);
        return fragment;
    }



    public static AgreementXia newInstance(int imgId, String content) {
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putInt("imageId",imgId);
        AgreementXia fragment = new AgreementXia();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int intLayoutId() {

        return R.layout.dialog_agreement_xia;
    }

}
