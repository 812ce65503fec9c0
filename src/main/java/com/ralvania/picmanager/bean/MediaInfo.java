/*
 * One phone file as a list row; the path decides identity, so lists and sets of rows can find or
 * remove a file by path.
 */
package com.ralvania.picmanager.bean;

/** A file found on the phone (apk, music, zip, document) as a row of the file lists. */
public class MediaInfo {

    private String filePath;
    private String fileName;
    private long fileSize;
    private String fileType;
    private boolean isChecked;

    public MediaInfo(String filePath, String fileName, long fileSize, String fileType, boolean isChecked) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileType = fileType;
        this.isChecked = isChecked;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public boolean isIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the path only: two rows for one path are equal whatever their checked state,
        // and a row with a null path equals nothing, not even itself.
        return o instanceof MediaInfo && filePath != null && filePath.equals(((MediaInfo) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }
}
