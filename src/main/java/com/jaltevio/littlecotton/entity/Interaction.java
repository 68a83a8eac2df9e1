/*
 * Data holder for one reaction on a dynamic. It holds the acting user and, for a comment, the text
 * and the user being answered.
 */
package com.jaltevio.littlecotton.entity;

/**
 * A like (type 1) or comment (type 3) on a dynamic; beReplieder is the user a comment answers.
 */
public class Interaction {

    private String id;
    /**
     * int, so it is 0 when unset, which is neither a like nor a comment.
     */
    private int type;
    private String comment;
    private User interactor;
    /**
     * Null until set, and stored as given.
     */
    private User beReplieder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public User getInteractor() {
        return interactor;
    }

    public void setInteractor(User interactor) {
        this.interactor = interactor;
    }

    public User getBeReplieder() {
        return beReplieder;
    }

    public void setBeReplieder(User beReplieder) {
        this.beReplieder = beReplieder;
    }
}
