package com.example.mobilefibre.mbingobaptisthospital.model.document;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

import java.io.Serializable;

public class DeleteDocumentRequest implements Serializable {

    @a_2
    @c_2(a = "path")
    private String path;

    @a_2
    @c_2(a = "id")
    private String id;

    public void setPath(String path) {
        this.path = path;
    }

    public void setId(String id) {
        this.id = id;
    }
}
