/*
 * Describes a course attachment and sorts it into a coarse type using only its file extension.
 * Video is checked first, against a list of extensions; every other type is one case-insensitive
 * comparison.
 */
package com.elnoren.fanya.common.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 附件
 */
public class Attachment implements Serializable {
    public enum AttachmentType {
        VIDEO, AUDIO, WORD, PPT, PDF, IMAGE, RAR, OTHER
    }

    public String knowledgeId;
    public String title;
    public String fileSize;
    public String createTime;
    public String screenshot;
    public String description;
    public String extension;
    public String downloadURL;
    public String http;
    public String creator;
    public boolean playDirectly;

    /**
     * Entries are lowercase because getType lowercases the extension before calling contains.
     */
    public static List<String> video = Arrays.asList("rmvb", "3gp", "mpg", "mov", "wmv", "avi",
            "mkv", "mp4", "flv", "vob", "mpeg", "f4v");

    public AttachmentType getType() {
        // A null or empty extension counts as OTHER.
        if (TextUtils.isEmpty(extension)) {
            return AttachmentType.OTHER;
        }

        // Lowercasing first makes "MP4" match "mp4" and give VIDEO.
        if (video.contains(extension.toLowerCase())) {
            return AttachmentType.VIDEO;
        }

        // Only exact matches count: "pptx" or "docx" fall through every check and end up as OTHER.
        if ("ppt".equalsIgnoreCase(extension)) {
            return AttachmentType.PPT;
        }

        if ("doc".equalsIgnoreCase(extension)) {
            return AttachmentType.WORD;
        }

        if ("pdf".equalsIgnoreCase(extension)) {
            return AttachmentType.PDF;
        }

        if ("mp3".equalsIgnoreCase(extension)) {
            return AttachmentType.AUDIO;
        }

        if ("rar".equalsIgnoreCase(extension) || "zip".equalsIgnoreCase(extension)) {
            return AttachmentType.RAR;
        }

        if ("png".equalsIgnoreCase(extension) || "jpg".equalsIgnoreCase(extension)) {
            return AttachmentType.IMAGE;
        }

        return AttachmentType.OTHER;
    }
}
