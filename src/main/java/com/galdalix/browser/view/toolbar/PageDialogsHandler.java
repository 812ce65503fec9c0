/*
 * Builds one certificate dialog for a tab from the tab's url and the certificate last given to
 * setSSLCerts. It shows that dialog either as plain information with a single OK button or, after
 * an SSL error, with buttons that let the load go on or stop it. Both show paths share
 * certificateDialog and add only their own buttons on top of the same title and message.
 * setSSLCerts has to come before a show call, because the message is read from mCertificate when
 * the dialog is built; with no certificate the message holds only the url.
 */
package com.galdalix.browser.view.toolbar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.MainPresenter;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.galdalix.eg.interfc.ISSlHandler;
import com.galdalix.eg.interfc.ISunView;
import com.solverio.search.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * The page's certificate dialogs: from the page-info dialog, and from an SSL error, where the
 * user then goes on to the page or back.
 */
public class PageDialogsHandler implements ISSlHandler {
    private final MainActivity mActivity;
    private final MainPresenter mPresenter;
    private final Tab mDesk;
    /**
     * Kept from setSSLCerts until the next call replaces it, so a dialog always shows the
     * certificate set last; ExtSunView.onSecurityButtonClicked sets it just before calling
     * showSSLCertificate.
     */
    private SslCertificate mCertificate;

    public PageDialogsHandler(MainActivity activity, MainPresenter presenter, Tab desk) {
        mActivity = activity;
        mPresenter = presenter;
        mDesk = desk;
    }

    @Override
    public void setSSLCerts(SslCertificate certificate) {
        mCertificate = certificate;
    }

    @Override
    public void showSSLCertificate(ISunView view) {
        // The view argument is not used here: the text comes only from the tab and the stored
        // certificate, and the OK button has no listener, so it only closes the dialog.
        certificateDialog().setPositiveButton(R.string.ok, null).show();
    }

    /**
     * Each way out of the dialog answers the handler: Continue proceeds, Go back cancels and also
     * stops the view's load, and a cancel by back press or outside touch cancels without stopping
     * the load. The SslError itself is not put into the message.
     */
    public void showSSLCertificateOnError(final ISunView view, final SslErrorHandler handler, SslError error) {
        certificateDialog()
                .setPositiveButton(R.string.ssl_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                })
                .setNegativeButton(R.string.ssl_go_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                        // The view may be null here; the handler has already been cancelled either
                        // way.
                        if (view != null) {
                            view.stopLoading();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                })
                .show();
    }

    /**
     * The message reads as the url, a blank line, then issued-to, issued-by and validity lines,
     * each filled through a string resource with format arguments. A null tab or url leaves out
     * the first part, and a null certificate leaves out the last three lines.
     */
    private AlertDialog.Builder certificateDialog() {
        StringBuilder text = new StringBuilder();
        if (mDesk != null && mDesk.getUrl() != null) {
            text.append(mDesk.getUrl()).append("\n\n");
        }
        SslCertificate cert = mCertificate;
        if (cert != null) {
            // Uses the default date style of the default locale, for both validity dates.
            DateFormat format = DateFormat.getDateInstance();
            text.append(mActivity.getString(R.string.certificate_issued_to, name(cert.getIssuedTo())))
                    .append('\n')
                    .append(mActivity.getString(R.string.certificate_issued_by, name(cert.getIssuedBy())))
                    .append('\n')
                    .append(mActivity.getString(R.string.certificate_validity,
                            date(format, cert.getValidNotBeforeDate()), date(format, cert.getValidNotAfterDate())));
        }
        return CustomAlertDialog.create(mActivity)
                .setTitle(R.string.view_certificate)
                .setMessage(text.toString());
    }

    /**
     * Prefers the common name; a null or empty one falls back to the organisation name, and a
     * missing DName gives an empty string instead of null.
     */
    private static String name(SslCertificate.DName dName) {
        if (dName == null) {
            return "";
        }
        String cName = dName.getCName();
        return cName != null && !cName.isEmpty() ? cName : dName.getOName();
    }

    private static String date(DateFormat format, Date date) {
        // A missing date shows as an empty string in the validity line.
        return date == null ? "" : format.format(date);
    }
}
