/*
 * The body for deletePatientDoc, naming the document by both its server path and its id. Being
 * Serializable, it can also be placed in a Bundle or Intent.
 */
package com.example.mobilefibre.mbingobaptisthospital.model.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeleteDocumentRequest implements Serializable {

    @Expose
    @SerializedName("path")
    private String path;

    @Expose
    @SerializedName("id")
    private String id;

    public void setPath(String path) {
        this.path = path;
    }

    public void setId(String id) {
        this.id = id;
    }
}
