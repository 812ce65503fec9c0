/*
 * Asks the user to confirm a browser download and starts it through ZDown once they accept. The
 * constructor chooses between two paths. A data: URI is written straight to the download
 * directory. Any other URL gets a dialog with an editable file name, a size line and an optional
 * play button. When the type, name or size is missing, a background GET fills them in afterwards.
 * All of these steps read and write one shared TempDownData instance, which holds the URL, type,
 * size, directory and current file name. The dialog views must exist before computeFileName or
 * resetTextSize write into them.
 */
package com.sellevio.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.sellevio.ZDown;
import com.sellevio.util.DataUri;
import com.sellevio.util.MimeUtility;
import com.sellevio.util.WebAddress;
import com.solverio.search.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadConfirm {

    private void destroy() {
    }

    private void toastShow() {
    }

    /**
     * Prefix pattern that getTarget formats with the current time to name files saved from data
     * URIs; Locale.US keeps the digits ASCII.
     */
    private static final String IMAGE_BASE_FORMAT = "yyyy-MM-dd-HH-mm-ss-";
    /**
     * Extension used by getTarget when MimeTypeMap knows no extension for the data URI's type.
     */
    private static final String FALLBACK_EXTENSION = "dat";
    private static final String TAG = "DownloadConfirm";
    private Activity activity;
    private AlertDialog dialog;
    private EditText mFileNameView;
    private TextView mFilesizeTitleView;
    private TextView mPlayAvView;

    /**
     * The one set of download values that the constructor, the dialog buttons, setFileName and
     * PreGetFileInfo all read and overwrite; there is no other copy.
     */
    private TempDownData tempDownData = new TempDownData();
    
    /**
     * Ensures the base-name selection in the file name field happens only on the first click, so
     * later clicks just move the cursor normally.
     */
    private boolean isFirstSelected = true;

    /**
     * Mutable record for a single pending download; fileSize uses -1 to mean the size is unknown,
     * which resetTextSize and the probe condition in the constructor rely on.
     */
    private class TempDownData {
        /**
         * 下载地址
         */
        private String downloadUrl;
        /**
         * 文件大小
         */
        private long fileSize;
        /**
         * 文件下载保存在本地名字（拿服务器上的文件名作为该名）
         */
        private String downloadFileName;
        /**
         * 文件下载保存在本地Path
         */
        private String filePath;
        /**
         * 文件下载content-type
         */
        private String mimeType;
        /**
         * 文件下载User-Agent
         */
        private String userAgent;
        /**
         * 文件下载contentDisposition
         */
        private String contentDisposition;
    }

    /**
     * The dialog and probe start from the constructor itself, so constructing the object is enough
     * to show the UI; md5 is accepted but not read here.
     */
    public DownloadConfirm(Activity ac, String url, String userAgent,
            String contentType, String contentDisposition, String md5,
            long fileSize) {
        this.activity = ac;
        // 下载地址
        tempDownData.downloadUrl = url;
        // 文件类型
        tempDownData.mimeType = contentType;
        // 文件大小
        tempDownData.fileSize = fileSize;
        // contentDisposition
        tempDownData.contentDisposition = contentDisposition;
        // 文件save路径
        tempDownData.filePath = BrowserSettings.getInstance()
                .mPreferences.getDownloadDirectory();
        // userAgent
        tempDownData.userAgent = userAgent;
        // A null user agent falls back to the system default, because PreGetFileInfo passes this
        // value to OkHttp's header(), which does not accept null.
        if (userAgent == null) {
            tempDownData.userAgent = BrowserSettings.getInstance()
                    .getSysDefaultUserAgent();
        }
        // Data URIs carry their bytes inline, so they are saved at once with no dialog and no
        // network request.
        if (DataUri.isDataUri(url)) {
            saveDataUri(ac, url);
        } else {
            // The dialog must be built first: computeFileName and resetTextSize write into
            // mFileNameView and mFilesizeTitleView, which are only assigned inside
            // showConfirmDialog.
            dialog = showConfirmDialog();
            computeFileName();
            resetTextSize(true);
            // Probes the server when neither a type nor a name is known, or when the size is -1;
            // the probe later rewrites the type, size and name in place.
            if ((TextUtils.isEmpty(tempDownData.mimeType) && (tempDownData.downloadFileName == null))
                    || (fileSize == -1)) {
                new PreGetFileInfo().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[] { tempDownData.downloadUrl });
            }
        }
    }

    /**
     * Derives the name through setFileName, trims a trailing query fragment, makes it unique on
     * disk, shows it in the edit field and offers playback based on the resolved type.
     */
    private void computeFileName() {
        // 获取文件名字
        setFileName(tempDownData.downloadUrl, tempDownData.contentDisposition,
                tempDownData.mimeType);
        // 判断文件名字是否是正确名字
        int indexNum = tempDownData.downloadFileName.lastIndexOf(".");
        // The suffix is everything from the last dot; a name with no dot yields an empty suffix
        // and skips the trim.
        String suffix = indexNum >= 0 ? tempDownData.downloadFileName.substring(indexNum) : "";
        // A query leaking into the extension is cut at the first '&' of the whole name, e.g.
        // "clip.mp4&t=1" has suffix ".mp4&t=1" and becomes "clip.mp4".
        if (suffix.contains("&")) {
            int ind = tempDownData.downloadFileName.indexOf("&");
            tempDownData.downloadFileName = tempDownData.downloadFileName
                    .substring(0, ind);
        }
        // Uniqueness is checked here so the suggested name already avoids existing files; the OK
        // button checks again because the user may type a colliding name.
        tempDownData.downloadFileName = dealFileName(
                tempDownData.downloadFileName, tempDownData.filePath);
        mFileNameView.setText(tempDownData.downloadFileName);
        // Runs after setFileName so that the corrected mimeType, not the raw header, decides
        // whether a play button is shown.
        tryPlayAv(activity, tempDownData.downloadUrl, tempDownData.mimeType);
    }

    /**
     * 确定下载和取消下载按钮的实现
     */
    private AlertDialog showConfirmDialog() {
        // Builds and shows the dialog and returns it; the caller stores the result in the dialog
        // field, which tryPlayAv's click handlers later dismiss.
        View view = LayoutInflater.from(activity).inflate(
                R.layout.download_confirm, null);
        view.requestFocus();
        mFileNameView = view.findViewById(R.id.downloadalert_filename);
        // Returning false lets the normal touch handling continue, so the click listener below
        // still fires after focus is forced onto the field.
        mFileNameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                boolean hasFocus = mFileNameView.hasFocus();
                mFileNameView.requestFocus();
                mFileNameView.setFocusable(true);
                hasFocus = mFileNameView.hasFocus();
                return false;
            }
        });
        mFileNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first click the name before the last dot is selected, so typing replaces
                // the base name and keeps the extension. For "report.pdf", i is 6 and "report" is
                // selected. A name with no dot, or one that starts with a dot (i == 0), selects
                // everything.
                if (isFirstSelected) {
                    int fileNameLength = tempDownData.downloadFileName.length();
                    int i = tempDownData.downloadFileName.lastIndexOf(".");
                    if ((i > 0) && (i <= fileNameLength)) {
                        try {
                            // The index comes from the stored name rather than the field's text,
                            // so if the user has already shortened the text the range can overrun,
                            // and the catch falls back to selecting everything.
                            mFileNameView.setSelection(0, i);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                            mFileNameView.selectAll();
                        }
                    } else {
                        mFileNameView.selectAll();
                    }
                    isFirstSelected = false;
                    mFileNameView.setCursorVisible(true);
                }
            }
        });

        TextView view2 = view.findViewById(R.id.downloadalert_filepath);
        // Shows the save directory with the common primary storage prefix replaced by a short
        // label; the stored filePath itself is left unchanged.
        view2.setText(tempDownData.filePath.replace("/storage/emulated/0", "手机"));
        view2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        TextView view3 = view.findViewById(R.id.downloadalert_filesize);
        // The extra prompt line appears only when ZDown reports a mobile connection; otherwise the
        // view is hidden so it takes no space.
        if (ZDown.isMobileConnect(activity)) {
            view3.setText(R.string.download_wifi_3g_switch_prompt);
            view3.setVisibility(View.VISIBLE);
        } else {
            view3.setText("");
            view3.setVisibility(View.GONE);
        }
        mFilesizeTitleView = view.findViewById(R.id.downloadalert_filesize_title);
        mPlayAvView = view.findViewById(R.id.play_av);

        // setCancelable(false) blocks the default back and outside-touch cancel, so only the two
        // buttons and the key listener below can close the dialog.
        AlertDialog dialog = CustomAlertDialog.create(activity)
                .setTitle("下载确认").setView(view)
                .setPositiveButton(R.string.ok, (dialog1, which) -> {
                    // The name is read from the field at confirm time, so user edits win over the
                    // computed name; dealFileName then appends "-n" if that name is already taken.
                    String mFileName = mFileNameView.getText().toString();
                    tempDownData.downloadFileName = dealFileName(mFileName,
                            tempDownData.filePath);
                        ZDown.startDown(tempDownData.downloadUrl,
                                tempDownData.filePath,
                                tempDownData.downloadFileName,
                                tempDownData.mimeType);
                    hideSoftInput(mFileNameView);
                    destroy();
                        toastShow();
                })
                .setNegativeButton(R.string.cancel, (dialog12, which) -> {
                    hideSoftInput(mFileNameView);
                    destroy();
                })
                .setOnKeyListener((dialog1, keyCode, event) -> {
                    // Back is handled by hand because the dialog is not cancelable; the
                    // repeat-count check stops a held key from dismissing again, and returning
                    // false leaves the event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        dialog1.dismiss();
                        destroy();
                    }
                    return false;
                }).setCancelable(false).show();
        // The dialog is already showing when it is returned, since show() ends the builder chain.
        return dialog;
    }

    /**
     * The flag separates the two -1 cases: during setup the size may still arrive from the probe,
     * but after PreGetFileInfo finishes it is known to be unavailable.
     */
    private void resetTextSize(boolean fromInitUI) {
        // 设置文件大小
        long fileSize = tempDownData.fileSize;
        // -1 is the unknown-size marker set by callers and by PreGetFileInfo's default; any other
        // value is formatted with the platform's byte units.
        if (fileSize == -1) {
            if (fromInitUI) {
                mFilesizeTitleView.setText("正在获取文件大小");
            } else {
                mFilesizeTitleView.setText("不能获取文件大小");
            }
        } else {
            mFilesizeTitleView.setText(Formatter.formatFileSize(activity,
                    fileSize));
        }
    }

    /**
     * Closes the keyboard opened by editing the name, using that field's window token; a null
     * service is skipped.
     */
    private void hideSoftInput(EditText mFileNameView) {
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(im!=null) {
            im.hideSoftInputFromWindow(mFileNameView.getWindowToken(),0);
        }
    }

    /**
     * 避免下载保存同名文件
     * 
     * @param tempDownData
     *            文件名
     * @param filePath
     *            保存路径
     * @return 不与已有文件重名的文件名
     */
    private String dealFileName(String tempDownData, String filePath) {
        // A name counts as taken when either the file itself or the same name plus ".tmp" exists
        // in filePath.
        String temp = tempDownData + ".tmp";
        File toFile = new File(filePath, temp);
        File file = new File(filePath, tempDownData);
        if (!file.exists() && !toFile.exists()) {
            return tempDownData;
        } else {
            int i = 1;
            String prefix;
            String suffix;
            int index = tempDownData.lastIndexOf(".");
            int len = tempDownData.length();
            if (index == -1) {
                prefix = tempDownData;
                suffix = "";
            } else {
                prefix = tempDownData.substring(0, index);
                suffix = tempDownData.substring(index, len);
            }
            // Tries prefix-1, prefix-2, and so on until neither candidate exists. For example,
            // with "a.apk" and "a-1.apk" both present, i reaches 3 after testing "a-2.apk", and
            // the method returns "a-2.apk".
            while (file.exists() || toFile.exists()) {
                String fileName = prefix + "-" + i + suffix;
                file = new File(filePath, fileName);
                toFile = new File(filePath, fileName + ".tmp");
                i++;
            }
            // i has already been incremented past the free candidate, hence i - 1.
            return prefix + "-" + (i - 1) + suffix;
        }
    }

    /**
     * 获取文件名字
     * 
     * @param url
     *            Url地址
     * @param contentDisposition
     *            Content-Disposition
     * @param mimeType
     *            文件类型
     */
    private void setFileName(String url, String contentDisposition,
            String mimeType) {
        // The result is chosen in order: an encoded-word filename in Content-Disposition, then a
        // quoted inline filename, then the query of two fixed mail hosts, then
        // URLUtil.guessFileName. The name and type are then URL-decoded, sanitized and corrected.
        String filename = null;
        // Matches both "UTF8" and "UTF-8" spellings of a Base64 encoded-word inside the quoted
        // filename.
        if (contentDisposition == null
                || (!contentDisposition.contains("filename=\"=?UTF8?B?") && !contentDisposition
                        .contains("filename=\"=?UTF-8?B?"))) {
            // A quoted inline filename is copied without decoding here; it is URL-decoded below
            // like every other source.
            if (contentDisposition == null
                    || (!contentDisposition.contains("inline;filename=\"") && !contentDisposition
                            .contains("inline; filename=\""))) {
                // Both markers must be present; the name runs from just after "filename=" (9
                // characters) to the next "&sid=".
                if (url.contains("w.mail.qq.com") && url.contains("filename=")) {
                    // This assumes "&sid=" follows the name; without it len2 is -1 and substring
                    // throws.
                    int len1 = (url.indexOf("filename=")) + 9;
                    int len2 = url.indexOf("&sid=", len1);
                    String tempfilename = url.substring(len1, len2);
                    try {
                        filename = new String(tempfilename.getBytes(), "UTF-8");
                        filename = java.net.URLDecoder.decode(filename, "UTF-8");
                    } catch (Exception e) {
                    }
                } else if (url.contains("sz.btfs.mail.ftn.qq.com/ftn_handler")
                        && url.contains("fname=")) {
                    // Everything after "fname=" (6 characters) to the end of the URL is taken as
                    // the name.
                    String tempfilename = url.substring(url.indexOf("fname=") + 6);
                    try {
                        filename = new String(tempfilename.getBytes(), "UTF-8");
                        filename = java.net.URLDecoder.decode(filename, "UTF-8");
                    } catch (Exception e) {
                    }
                } else {
                    // Covers every other URL, and also the case of a null or non-inline
                    // Content-Disposition.
                    filename = URLUtil.guessFileName(url, contentDisposition,
                            mimeType);
                }
            } else {
                // Adding 10 skips the ten characters of filename=" so the slice starts at the
                // name. The last quote in the header closes it, e.g. inline; filename="a.pdf"
                // gives "a.pdf".
                int len1 = contentDisposition.indexOf("filename=\"") + 10;
                int len2 = contentDisposition.lastIndexOf("\"");
                filename = contentDisposition.substring(len1, len2);
            }
        } else {
            // Same slicing as the inline branch, but the value is an encoded-word that MimeUtility
            // decodes; an unknown charset falls back to guessFileName.
            int len1 = contentDisposition.indexOf("filename=\"") + 10;
            int len2 = contentDisposition.lastIndexOf("\"");
            String tempfilename = contentDisposition.substring(len1, len2);
            try {
                filename = MimeUtility.decodeText(tempfilename);
            } catch (UnsupportedEncodingException e) {
                filename = URLUtil.guessFileName(url, contentDisposition,
                        mimeType);
                e.printStackTrace();
            }
        }

        // A second URL decode on every name, e.g. "my%20file.pdf" becomes "my file.pdf"; a
        // malformed escape throws IllegalArgumentException, and the catch keeps the name as it
        // was.
        try {
            filename = URLDecoder.decode(filename, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Path separators are replaced so the name stays a single entry inside filePath.
        filename = filename.replace('/', '_').replace('\\', '_');

        // Any name containing "download.do" is replaced outright with a JPEG name and type.
        if (filename.contains("download.do")) {
            filename = "download.jpg";
            mimeType = "image/jpeg";
        }

        // 直接php文件修改为htm
        if (filename.endsWith(".php") && (mimeType != null)
                && (mimeType.contains("text/html") || mimeType
                        .contains("text/vnd.wap.wml"))) {
            String prefilename = filename.substring(0,
                    filename.lastIndexOf("."));
            filename = prefilename + ".htm";
            mimeType = "text/html";
        }

        // 有的apk文件类型不正确,需要纠正
        if (isApkMimetypeError(filename, mimeType)) {
            mimeType = "application/vnd.android.package-archive";
        }

        // Suffix-to-type table used only when the server sends application/force-download. It has
        // exactly 100 rows, which the loop bound below depends on.
        final String[][] sTypeList = { { ".3gpp", "audio/3gpp" },
                { ".aac", "audio/aac" }, { ".awb", "audio/amr-wb" },
                { ".snd", "audio/basic" }, { ".imy", "audio/imelody" },
                { ".mid", "audio/midi" }, { ".midi", "audio/midi" },
                { ".ota", "audio/midi" }, { ".kar", "audio/midi" },
                { ".rtttl", "audio/midi" }, { ".xmf", "audio/midi" },
                { ".mxmf", "audio/mobile-xmf" }, { ".mp3", "audio/mpeg" },
                { ".mpga", "audio/mpeg" }, { ".mpega", "audio/mpeg" },
                { ".mp2", "audio/mpeg" }, { ".m4a", "audio/mpeg" },
                { ".m3u", "audio/mpegurl" }, { ".sid", "audio/prs.sid" },
                { ".ogg", "audio/vorbis" }, { ".aif", "audio/x-aiff" },
                { ".aiff", "audio/x-aiff" }, { ".aifc", "audio/x-aiff" },
                { ".gsm", "audio/x-gsm" }, { ".mka", "audio/x-matroska" },
                { ".wma", "audio/x-ms-wma" }, { ".wax", "audio/x-ms-wax" },
                { ".ra", "audio/x-pn-realaudio" },
                { ".rm", "audio/x-pn-realaudio" },
                { ".ram", "audio/x-pn-realaudio" }, { ".pls", "audio/x-scpls" },
                { ".sd2", "audio/x-sd2" }, { ".wav", "audio/x-wav" },
                { ".bmp", "image/bmp" }, { ".gif", "image/gif" },
                { ".cur", "image/ico" }, { ".ico", "image/ico" },
                { ".ief", "image/ief" }, { ".jpeg", "image/jpeg" },
                { ".jpg", "image/jpeg" }, { ".jpe", "image/jpeg" },
                { ".pcx", "image/pcx" }, { ".png", "image/png" },
                { ".svg", "image/svg+xml" }, { ".svgz", "image/svg+xml" },
                { ".tiff", "image/tiff" }, { ".tif", "image/tiff" },
                { ".djvu", "image/vnd.djvu" }, { ".djv", "image/vnd.djvu" },
                { ".wbmp", "image/vnd.wap.wbmp" }, { ".webp", "image/webp" },
                { ".ras", "image/x-cmu-raster" }, { ".cdr", "image/x-coreldraw" },
                { ".pat", "image/x-coreldrawpattern" },
                { ".cdt", "image/x-coreldrawtemplate" },
                { ".cpt", "image/x-corelphotopaint" }, { ".art", "image/x-jg" },
                { ".jng", "image/x-jng" }, { ".bmp", "image/x-ms-bmp" },
                { ".psd", "image/x-photoshop" },
                { ".pnm", "image/x-portable-anymap" },
                { ".pbm", "image/x-portable-bitmap" },
                { ".pgm", "image/x-portable-graymap" },
                { ".ppm", "image/x-portable-pixmap" }, { ".rgb", "image/x-rgb" },
                { ".xbm", "image/x-xbitmap" }, { ".xpm", "image/x-xpixmap" },
                { ".xwd", "image/x-xwindowdump" }, { ".3gpp", "video/3gpp" },
                { ".3gp", "video/3gpp" }, { ".3gpp2", "video/3gpp2" },
                { ".3g2", "video/3gpp2" }, { ".avi", "video/avi" },
                { ".dl", "video/dl" }, { ".dif", "video/dv" },
                { ".dv", "video/dv" }, { ".fli", "video/fli" },
                { ".m4v", "video/m4v" }, { ".ts", "video/mp2ts" },
                { ".mpeg", "video/mpeg" }, { ".mpg", "video/mpeg" },
                { ".mpe", "video/mpeg" }, { ".mp4", "video/mp4" },
                { ".VOB", "video/mpeg" }, { ".qt", "video/quicktime" },
                { ".mov", "video/quicktime" }, { ".mxu", "video/vnd.mpegurl" },
                { ".webm", "video/webm" }, { ".lsf", "video/x-la-asf" },
                { ".lsx", "video/x-la-asf" }, { ".mkv", "video/x-matroska" },
                { ".mng", "video/x-mng" }, { ".asf", "video/x-ms-asf" },
                { ".asx", "video/x-ms-asf" }, { ".wm", "video/x-ms-wm" },
                { ".wmv", "video/x-ms-wmv" }, { ".wmx", "video/x-ms-wmx" },
                { ".wvx", "video/x-ms-wvx" }, { ".movie", "video/x-sgi-movie" },
                { ".wrf", "video/x-webex" } };
        // Normalizes an upper-case GIF extension and takes the type from MimeTypeMap; replace()
        // changes every ".GIF" in the name, not only the last.
        if (filename.endsWith(".GIF")) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    "gif");
            String prefilename = filename.replace(".GIF", ".gif");
            filename = prefilename;
        }
        // Every row whose suffix ends the name overwrites mimeType, so for suffixes listed twice
        // the later row wins: ".3gpp" gives video/3gpp and ".bmp" gives image/x-ms-bmp. Matching
        // is case-sensitive.
        if ((mimeType != null)
                && mimeType.equals("application/force-download")) {
            // The bound must equal the table's row count: a larger bound throws
            // ArrayIndexOutOfBoundsException, and a smaller one skips the last rows.
            for (int i = 0; i < 100; i++) {
                if (filename.endsWith(sTypeList[i][0])) {
                    mimeType = sTypeList[i][1];
                }
            }
        }

        // Stray double and single quotes are stripped from the header value, e.g. "\"image/png\""
        // becomes image/png.
        if ((mimeType != null) && mimeType.contains("\"")) {
            mimeType = mimeType.replace("\"", "");
        }
        if ((mimeType != null) && mimeType.contains("'")) {
            mimeType = mimeType.replace("'", "");
        }

        // Parsing the URL with WebAddress acts as a gate: if it throws, the method returns before
        // storing anything, so tempDownData keeps its earlier name and type.
        try {
            WebAddress w = new WebAddress(url);
            String path = w.getPath();
            String pathEncoded = encodePath(path);
            w.setPath(pathEncoded);
        } catch (Exception e) {
            return;
        }

        // Only this point publishes the results; every earlier return skips both assignments.
        tempDownData.mimeType = mimeType;
        tempDownData.downloadFileName = filename;
    }

    /**
     * True only for a name ending in ".apk" whose type is one of three generic types, compared
     * case-insensitively; setFileName then sets the package-archive type.
     */
    private boolean isApkMimetypeError(String filename, String mimeType) {
        final String APK_EXTENSION = ".apk";
        return (filename.endsWith(APK_EXTENSION)
                && (mimeType != null) && (mimeType
                .equalsIgnoreCase("application/octet-stream")
                || mimeType.equalsIgnoreCase("application/apk") || mimeType
                    .equalsIgnoreCase("application/x-zip-compressed")));
    }

    /**
     * Percent-encodes only '[', ']' and '|' using lower-case hex of the character code, e.g.
     * "/a[1]" becomes "/a%5b1%5d".
     */
    private String encodePath(String path) {
        char[] chars = path.toCharArray();

        // A pre-scan lets the common case return the original string without building a new one.
        boolean needEncoding = false;
        for (char c : chars) {
            if (c == '[' || c == ']' || c == '|') {
                needEncoding = true;
                break;
            }
        }
        if (!needEncoding) {
            return path;
        }

        StringBuilder sb = new StringBuilder("");
        for (char c : chars) {
            if (c == '[' || c == ']' || c == '|') {
                sb.append('%');
                sb.append(Integer.toHexString(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Adds a play button that opens the remote URL in another app instead of downloading it; one
     * fixed URL and a null type get no button.
     */
    private void tryPlayAv(final Activity context, final String url,
            final String mimeType) {
        if (url
                .equals("http://s1.r.itc.cn/sohugame/MSohuAppUpdate_1.0.0.apk?_once_=000082_apkdownload")) {
            return;
        }

        if (mimeType == null) {
            return;
        }

        if (isVideoType(mimeType) && !isLockAppEnabled(context)) {
            mPlayAvView.setVisibility(View.VISIBLE);
            mPlayAvView.setText("播放视频");
            // The click dismisses the dialog through the dialog field, which is set by the time
            // any click can happen because the constructor assigns it before computeFileName runs.
            mPlayAvView.setOnClickListener(v -> {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse(url), "video/*");
                context.startActivity(intent);
                dialog.dismiss();
            });
        } else if (isAudioType(mimeType)) {
            // The audio branch has no lock task check and no NEW_TASK flag, unlike the video
            // branch.
            mPlayAvView.setVisibility(View.VISIBLE);
            mPlayAvView.setText("播放音频");
            mPlayAvView.setOnClickListener(v -> {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "audio/*");
                context.startActivity(intent);
                dialog.dismiss();
            });
        }
    }

    /**
     * Resolves an explicit component through PackageManager; the result is true when an installed
     * activity matches that package and class.
     */
    private static boolean packageExist(Context ctx, String packageName,
            String className) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        PackageManager pckManager = ctx.getPackageManager();
        ResolveInfo result = pckManager.resolveActivity(intent, 0);
        return ((result == null) ? false : true);
    }
    
    /**
     * Matches by prefix, so any type beginning with "video" counts; the caller has already ruled
     * out null.
     */
    private static boolean isVideoType(String mimeType) {
        if (mimeType.startsWith("video")) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isAudioType(String mimeType) {
        if (mimeType.startsWith("audio")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs getFileInfo off the main thread and applies its results on the main thread; its return
     * value is the bare Content-Type, and the size is passed through the contentLength field.
     */
    private class PreGetFileInfo extends AsyncTask<String, Integer, String> {

        /**
         * Stays -1 when the header is absent, unparsable or the request fails, which
         * resetTextSize(false) then shows as unavailable.
         */
        long contentLength = -1;

        @Override
        protected String doInBackground(String... urls) {
            // urls[0] is the only element the constructor passes.
            String tempMimeType = getFileInfo(urls[0]);
            return tempMimeType;
        }

        @Override
        protected void onPostExecute(String las) {
            // Overwrites the stored type even with null from a failed probe, then recomputes the
            // name so the header-derived type can change the extension handling.
            tempDownData.mimeType = las;
            tempDownData.fileSize = contentLength;
            computeFileName();
            mFileNameView.setText(tempDownData.downloadFileName);
            resetTextSize(false);
        }

        /**
         * Sends a full GET with the stored user agent and reads only the headers; a non-2xx status
         * or any exception leaves type null.
         */
        private String getFileInfo(String fileUrl) {
            String type = null;
            try {
                OkHttpClient mOkHttpClient = new OkHttpClient();

                // The Request builder defaults to GET, so the server may start sending the body;
                // closing the response below stops reading it.
                final Request request = new Request.Builder().url(fileUrl)
                        .header("User-Agent", tempDownData.userAgent).build();
                Call call = mOkHttpClient.newCall(request);
                Response response = call.execute();
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }

                // The headers are read before close(), since they stay available on the response
                // object after that point.
                type = response.header("Content-Type");
                String contentLengthStr = response.header("Content-Length");

                // A malformed Content-Length is ignored, which leaves contentLength at -1.
                try {
                    if (contentLengthStr != null) {
                        this.contentLength = Long.parseLong(contentLengthStr);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (response != null) {
                    response.close();
                    response = null;
                }

                // Parameters after ';' are dropped, e.g. "text/html; charset=utf-8" becomes
                // "text/html".
                if (type != null) {
                    if (type.contains(";")) {
                        type = type.substring(0, type.indexOf(";"));
                    }
                }
                return type;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return type;
        }

    }

    /**
     * Inflates the APK download layout and fills it through assignView, passing contentDisposition
     * as the displayed name and contentLength as the size.
     */
    private void showReDownloadFilesDialog(Activity context, String url,
            String useragent, String contentDisposition, long contentLength) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.download_apk_dialog, null);
        assignView(context, contentDisposition, contentLength, view);
    }

    /**
     * Sets the name and size text on the given view; a size of -1 shows a fixed unavailable
     * message instead of a formatted value.
     */
    private void assignView(final Context c, final String filename,
            final long size, View dialog) {
        TextView file_name = dialog.findViewById(R.id.apk_download_filename);
        TextView file_size = dialog.findViewById(R.id.apk_download_size);

        file_name.setText(filename);
        if (-1 == size) {
            file_size.setText("无法获取文件大小");
        } else {
            file_size.setText(Formatter.formatFileSize(c, size));
        }
    }

    /**
     * Whether the activity is currently in lock task mode.
     * 
     * @param a
     *            the activity to check
     */
    public static boolean isLockAppEnabled(Activity a) {
        // getLockTaskModeState exists only from API 23, so older devices are always reported as
        // not locked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        ActivityManager am = (ActivityManager) a
                .getSystemService(Context.ACTIVITY_SERVICE);
        return ((am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE));
    }

    /**
     * Decodes the data URI, writes its bytes to a new uniquely named file, registers that file
     * with DownloadManager as a finished download and asks the media scanner to index it. An
     * IOException is only logged.
     */
    private void saveDataUri(Activity activity, String url) {
        FileOutputStream fos = null;
        try {
            // The bytes are taken from the URI itself, so no network access happens on this path.
            DataUri uri = new DataUri(url);
            File target = getTarget(activity, uri);
            fos = new FileOutputStream(target);
            fos.write(uri.getData());
            // Make new file scanable by other apps
            DownloadManager dm =
                (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The activity title becomes the download's description; the size is the decoded byte
            // count, and the final true shows a completion notification.
            dm.addCompletedDownload(target.getName(), activity.getTitle().toString(),
                    false, uri.getMimeType(), target.getAbsolutePath(),
                    uri.getData().length, true);
            // The scanner broadcast makes the file visible to gallery and media apps, in addition
            // to the DownloadManager entry.
            Intent scanFileIntent =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanFileIntent.setData(Uri.fromFile(target));
            activity.sendBroadcast(scanFileIntent);
        } catch (IOException e) {
            LogUtils.e(TAG, "Could not save data URL");
        } finally {
            // The stream is closed in finally so a failed write does not leak the file descriptor;
            // a close error is ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Creates an empty file in the download directory named from the current time, digits added by
     * createTempFile, and an extension from the URI's type. For image/png, the name is the time
     * stamp, then the digits, then ".png".
     */
    private File getTarget(Activity activity, DataUri uri)
        throws IOException {
    	String base = tempDownData.filePath;
        // The timestamp is only a prefix; uniqueness comes from createTempFile, which adds digits
        // until the name is free.
        String extBase =
            new SimpleDateFormat(IMAGE_BASE_FORMAT, Locale.US).format(new Date());
        String extension = ".";
        String mimeType = uri.getMimeType();
        // MimeTypeMap returns the extension without a dot, hence the "." prepared above.
        String ext =
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // A type MimeTypeMap does not know gets the fallback extension instead of no extension.
        if (ext == null) {
            // Use a generic extension
            LogUtils.w(TAG, "Unknown mime type in data URI" + mimeType);
            ext = FALLBACK_EXTENSION;
        }
        extension += ext;
        // createTempFile creates the file on disk immediately and throws IOException if the
        // directory cannot be written.
        return File.createTempFile(extBase, extension, new File(base));
    }

}
