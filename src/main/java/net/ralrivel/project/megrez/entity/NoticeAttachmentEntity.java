/*
 * Fixed after construction: a file type code, a file name and a size already formatted as text.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 附件列表的演示数据项（文件类型、文件名、显示用的大小）。
 */
public class NoticeAttachmentEntity {

    private int type;
    private String name;
    private String size;

    public NoticeAttachmentEntity(int type, String name, String size) {
        this.type = type;
        this.name = name;
        this.size = size;
    }
}
