/*
 * Reply to an upload, carrying the file's name, the name it was stored under, its size and a photo
 * id, plus the shared status fields. toString is Object's default here.
 */
package com.cyvadex.tajsoft.connection.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FileUploadResponse extends BaseResponse implements Serializable {
    @SerializedName("file_name")
    public String fileName;
    @SerializedName("uploaded_name")
    public String uploadedName;
    @SerializedName("file_size")
    public int fileSize;
    @SerializedName("photoid")
    public int photoId;

}
