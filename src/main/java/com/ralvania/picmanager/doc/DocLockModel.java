package com.ralvania.picmanager.doc;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.ralvania.picmanager.bean.LockDocBean;
import com.ralvania.picmanager.bean.LockDocFloder;
import com.ralvania.picmanager.bean.MatchedFile;
import com.ralvania.picmanager.greendao.DatabaseBean;
import com.ralvania.picmanager.listener.DocLockCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The locked documents. A document is locked by moving it, unchanged, into a folder under
 * PathUtils.PATH_DOCUMENT_DIR under the MD5 of its path; an index file there, keyed by that name,
 * keeps where each one came from. Loading calls back on a worker thread.
 */
public class DocLockModel {

    private static final String INDEX_NAME = ".doc_index";

    public interface LockDocDataCallback {
        void onSuccess(List<LockDocFloder> folders);
    }

    public interface LockDocInFolderBack {
        void onSuccess(List<LockDocBean> beans);
    }

    public static void initDocFile() {
        new File(PathUtils.PATH_DOCUMENT_DIR).mkdirs();
    }

    public static void loadEncryptedFolders(Context context, final LockDocDataCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LockDocFloder> folders = new ArrayList<>();
                File[] dirs = new File(PathUtils.PATH_DOCUMENT_DIR).listFiles();
                if (dirs != null) {
                    Map<String, LockDocBean> index = readIndex();
                    for (File dir : dirs) {
                        if (!dir.isDirectory()) {
                            continue;
                        }
                        LockDocFloder folder = new LockDocFloder();
                        folder.setFolderName(dir.getName());
                        folder.setFolderPath(dir.getAbsolutePath());
                        folder.setChildList(childrenOf(index, dir));
                        folders.add(folder);
                    }
                }
                callback.onSuccess(folders);
            }
        }).start();
    }

    public static void loadDocInFolder(final String folderPath, final LockDocInFolderBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(childrenOf(readIndex(), new File(folderPath)));
            }
        }).start();
    }

    private static List<LockDocBean> childrenOf(Map<String, LockDocBean> index, File dir) {
        List<LockDocBean> children = new ArrayList<>();
        if (index == null) {
            return children;
        }
        for (LockDocBean bean : index.values()) {
            File lockFile = new File(bean.getLockPath());
            if (lockFile.exists() && dir.getAbsoluteFile().equals(lockFile.getAbsoluteFile().getParentFile())) {
                children.add(bean);
            }
        }
        return children;
    }

    /** Moves the files into the doc folder folderName and indexes them; reports the ones locked. */
    public static void lockDoc(Activity activity, final String folderName, final List<MatchedFile> files,
                               final DocLockCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(PathUtils.PATH_DOCUMENT_DIR, folderName);
                folder.mkdirs();
                List<MatchedFile> locked = new ArrayList<>();
                List<LockDocBean> beans = new ArrayList<>();
                for (MatchedFile file : files) {
                    File origin = new File(file.getMFilePath());
                    String md5Name = MD5Utils.encode(origin.getAbsolutePath());
                    File lockFile = new File(folder, md5Name);
                    if (!origin.exists() || !move(origin, lockFile)) {
                        continue;
                    }
                    LockDocBean bean = new LockDocBean();
                    bean.setOriginName(origin.getName());
                    bean.setOriginPath(origin.getAbsolutePath());
                    bean.setLockPath(lockFile.getAbsolutePath());
                    bean.setMd5Name(md5Name);
                    bean.setParentName(folderName);
                    bean.setParentPath(folder.getAbsolutePath());
                    bean.setSize(lockFile.length());
                    beans.add(bean);
                    locked.add(file);
                }
                if (!updateIndex(beans, true)) {
                    for (LockDocBean bean : beans) {
                        move(new File(bean.getLockPath()), new File(bean.getOriginPath()));
                    }
                    locked.clear();
                }
                if (locked.isEmpty()) {
                    callBack.onLockedFile("文件加密失败，请稍后重试");
                } else {
                    callBack.onLockedSuccess(locked);
                }
            }
        }).start();
    }

    /** Moves each document back to where it came from and lists it again among the phone's files. */
    public static void restoreFile(List<LockDocBean> beans, DatabaseBean databaseBean) {
        List<LockDocBean> restored = new ArrayList<>();
        for (LockDocBean bean : beans) {
            File origin = new File(bean.getOriginPath());
            if (!move(new File(bean.getLockPath()), origin)) {
                continue;
            }
            restored.add(bean);
            MatchedFile matchedFile = new MatchedFile();
            matchedFile.setMFilePath(origin.getAbsolutePath());
            matchedFile.setMFileName(origin.getName());
            matchedFile.setMFileSize(origin.length());
            matchedFile.setMType(typeOf(origin.getName()));
            databaseBean.updateSingleFile(matchedFile, null);
        }
        writeOrDeleteListToMapIndex(restored, false);
    }

    private static String typeOf(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".doc") || lower.endsWith(".docx")) {
            return "word";
        } else if (lower.endsWith(".ppt") || lower.endsWith(".pptx")) {
            return "ppt";
        } else if (lower.endsWith(".xls") || lower.endsWith(".xlsx")) {
            return "excel";
        }
        return "txt";
    }

    /** Writes (true) or removes (false) the documents' entries in the index. */
    public static synchronized void writeOrDeleteListToMapIndex(List<LockDocBean> beans, boolean write) {
        updateIndex(beans, write);
    }

    private static synchronized boolean updateIndex(List<LockDocBean> beans, boolean write) {
        Map<String, LockDocBean> index = readIndex();
        if (index == null) {
            return false;
        }
        for (LockDocBean bean : beans) {
            if (write) {
                index.put(bean.getMd5Name(), bean);
            } else {
                index.remove(bean.getMd5Name());
            }
        }
        File file = new File(PathUtils.PATH_DOCUMENT_DIR, INDEX_NAME);
        file.getParentFile().mkdirs();
        File tmp = new File(file.getParentFile(), INDEX_NAME + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            new Gson().toJson(index, writer);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        return tmp.renameTo(file);
    }

    /** The index; empty when there is none yet, null when its file can't be read. */
    private static synchronized Map<String, LockDocBean> readIndex() {
        File file = new File(PathUtils.PATH_DOCUMENT_DIR, INDEX_NAME);
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                Map<String, LockDocBean> index = new Gson().fromJson(reader,
                        new TypeToken<LinkedHashMap<String, LockDocBean>>() {}.getType());
                if (index != null) {
                    return index;
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return file.exists() ? null : new LinkedHashMap<>();
    }

    private static boolean move(File from, File to) {
        if (!from.exists()) {
            return false;
        }
        if (from.renameTo(to)) {
            return true;
        }
        try {
            FileUtils.copyFile(from, to);
        } catch (IOException e) {
            return false;
        }
        return from.delete();
    }
}
