/*
 * Adds a read-only title and content to CommonEntity's shared fields for one help entry.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 帮助列表项。
 */
public class HelpTipEntity extends CommonEntity {

    private String title;//标题
    private String content;//内容

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
