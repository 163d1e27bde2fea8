/*
 * Stand-in for the LFilePicker library's options (com.leon.lfilepickerlibrary), which no registry
 * serves: what FilePickerBuilder packs and MyLFilePickerActivity reads back.
 */
package com.leon.lfilepickerlibrary.model;

import java.io.Serializable;

public class ParamEntity implements Serializable {
    private String title;
    private String titleColor;
    private String backgroundColor;
    private String addText;
    private String notFoundFiles;
    private String path;
    private int theme;
    private int titleStyle;
    private int backIcon;
    private int iconStyle;
    private int maxNum;
    private boolean mutilyMode;
    private boolean chooseMode = true;
    private boolean isGreater;
    private String[] fileTypes;
    private long fileSize;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTitleColor() { return titleColor; }
    public void setTitleColor(String titleColor) { this.titleColor = titleColor; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public String getAddText() { return addText; }
    public void setAddText(String addText) { this.addText = addText; }
    public String getNotFoundFiles() { return notFoundFiles; }
    public void setNotFoundFiles(String notFoundFiles) { this.notFoundFiles = notFoundFiles; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getTheme() { return theme; }
    public void setTheme(int theme) { this.theme = theme; }
    public int getTitleStyle() { return titleStyle; }
    public void setTitleStyle(int titleStyle) { this.titleStyle = titleStyle; }
    public void setBackIcon(int backIcon) { this.backIcon = backIcon; }
    public int getIconStyle() { return iconStyle; }
    public void setIconStyle(int iconStyle) { this.iconStyle = iconStyle; }
    public int getMaxNum() { return maxNum; }
    public void setMaxNum(int maxNum) { this.maxNum = maxNum; }
    public boolean isMutilyMode() { return mutilyMode; }
    public void setMutilyMode(boolean mutilyMode) { this.mutilyMode = mutilyMode; }
    public boolean isChooseMode() { return chooseMode; }
    public void setChooseMode(boolean chooseMode) { this.chooseMode = chooseMode; }
    public boolean isGreater() { return isGreater; }
    public void setGreater(boolean greater) { isGreater = greater; }
    public String[] getFileTypes() { return fileTypes; }
    public void setFileTypes(String[] fileTypes) { this.fileTypes = fileTypes; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
}
