/*
 * Holds one comment and, through children, its replies as further CommentBean objects. A thread
 * therefore forms a tree, and code that walks it must recurse into each reply's own children.
 */
package cn.selnelix.app.bean;

import java.util.List;

/**
 * 评论
 */
public class CommentBean {

    private int id;
    private int articleId;
    private String photo;
    private String doctorName;
    private String replyName;
    private String content;
    /**
     * The creation time is kept as a string, and nothing here parses it.
     */
    private String appcreatetime;
    /**
     * Has the same type as the parent, so replies can nest to any depth. It stays null when never
     * set, so a walk of the tree has to check for null before iterating.
     */
    private List<CommentBean> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAppcreatetime() {
        return appcreatetime;
    }

    public void setAppcreatetime(String appcreatetime) {
        this.appcreatetime = appcreatetime;
    }

    public List<CommentBean> getChildren() {
        return children;
    }

    public void setChildren(List<CommentBean> children) {
        this.children = children;
    }
}
