/*
 * Mutable holder for one pk record: a creation text, a type string and the two PkUserB sides, each
 * stored and returned by reference.
 */
package com.app.model.protocol.bean;

public class PkRecordB {
    private String created_at_text;
    private PkUserB left_pk_user;
    /**
     * A plain string; nothing here checks it against the PkInitiateInfo.PkType values.
     */
    private String pk_type;
    private PkUserB right_pk_user;

    public String getCreated_at_text() {
        return this.created_at_text;
    }

    public PkUserB getLeft_pk_user() {
        return this.left_pk_user;
    }

    public String getPk_type() {
        return this.pk_type;
    }

    public PkUserB getRight_pk_user() {
        return this.right_pk_user;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public void setLeft_pk_user(PkUserB left_pk_user) {
        this.left_pk_user = left_pk_user;
    }

    public void setPk_type(String pk_type) {
        this.pk_type = pk_type;
    }

    public void setRight_pk_user(PkUserB right_pk_user) {
        this.right_pk_user = right_pk_user;
    }
}
