/*
 * Custom attachment for a cloud disk file, holding a numeric file type plus a string id, logo,
 * title, size and short link. packData and parseData map each field to a JSON key of the same
 * name, and the constructor fixes the type to CLOUD_DISK_FILE.
 */
package com.netease.uikit.session.extention;

import com.alibaba.fastjson.JSONObject;

public class CloudDiskFileAttachment extends CustomAttachment {


    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFilelogo() {
        return filelogo;
    }

    public void setFilelogo(String filelogo) {
        this.filelogo = filelogo;
    }

    public String getFiletitle() {
        return filetitle;
    }

    public void setFiletitle(String filetitle) {
        this.filetitle = filetitle;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    private int filetype;
    private String fileid;
    private String filelogo;
    private String filetitle;
    /**
     * Size is stored and sent as a string, unlike filetype, so no arithmetic is done on it here.
     */
    private String filesize;
    private String shortLink;

    public CloudDiskFileAttachment() {
        super(CustomAttachmentType.CLOUD_DISK_FILE);
    }

    @Override
    protected void parseData(JSONObject data) {
        // getInteger yields an Integer that is unboxed into the int field, so data without
        // filetype throws a NullPointerException here, whereas absent string keys just become
        // null.
        filetype = data.getInteger("filetype");
        fileid = data.getString("fileid");
        filelogo = data.getString("filelogo");
        filetitle = data.getString("filetitle");
        filesize = data.getString("filesize");
        shortLink = data.getString("shortLink");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("filetype", filetype);
        data.put("fileid", fileid);
        data.put("filelogo", filelogo);
        data.put("filetitle", filetitle);
        data.put("filesize", filesize);
        data.put("shortLink", shortLink);
        return data;
    }
}
