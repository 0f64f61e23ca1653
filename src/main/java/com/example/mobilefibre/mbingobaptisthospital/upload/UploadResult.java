/*
 * Gson model of an upload reply: "file_path" and "file_name" strings, both read-only.
 */
package com.example.mobilefibre.mbingobaptisthospital.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadResult {
    @Expose
    @SerializedName("file_path")
    private String filePath;
    @Expose
    @SerializedName("file_name")
    private String fileName;

    public String getFilePath() {
        return this.filePath;
    }

    public String getFileName() {
        return this.fileName;
    }
}
