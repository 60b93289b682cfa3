package com.bravalio.platform.android.helper;

import java.io.Serializable;

/**
 * A node of the help tree: a Menu or a Document, with its title, its parent menu, its place among
 * its siblings and its article id (-1 when it has none).
 */
public class DocumentObject implements Serializable {
    private Menu parentMenu;
    /**
     * It starts as "" rather than null, so a title can be compared or measured before setTitle is
     * called.
     */
    private String title = "";
    private int siblingsNo;
    /**
     * This is protected so Document can fill it from its JSON. -1 is the "no article" value that
     * the constructor checks against.
     */
    protected int articleId = -1;

    public Menu getParentMenu() {
        return parentMenu;
    }

    public void setParentMenu(Menu parentMenu) {
        this.parentMenu = parentMenu;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSiblingsNo() {
        return siblingsNo;
    }

    public void setSiblingsNo(int siblingsNo) {
        this.siblingsNo = siblingsNo;
    }

    public int getArticleId() {
        return articleId;
    }
}
