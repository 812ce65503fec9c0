/*
 * Groups the locked documents found in one subfolder of the doc directory, as DocLockModel builds
 * them.
 */
package com.ralvania.picmanager.bean;

import java.util.ArrayList;
import java.util.List;

/** A folder of locked documents and the documents in it. */
public class LockDocFloder {

    private String folderName;
    private String folderPath;
    private List<LockDocBean> childList = new ArrayList<>();

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public List<LockDocBean> getChildList() {
        return childList;
    }

    public void setChildList(List<LockDocBean> childList) {
        // A null list becomes a new empty one, so getChildList never returns null; otherwise the
        // given list itself is kept and later changes to it show through.
        this.childList = childList == null ? new ArrayList<LockDocBean>() : childList;
    }
}
