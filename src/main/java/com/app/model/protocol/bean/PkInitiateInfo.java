/*
 * Mutable holder for starting a pk between a left and a right user, with an id, a duration and a
 * type string; the nested PkType enum supplies the type strings and the default.
 */
package com.app.model.protocol.bean;

public class PkInitiateInfo {
    private int id;
    private int left_pk_user_id;
    private int pk_time;
    /**
     * Defaults to TYPE_GIFT_AMOUNT's string, "send_gift_amount", until setPk_type replaces it.
     */
    private String pk_type = PkType.TYPE_GIFT_AMOUNT.getValue();
    private int right_pk_user_id;


    /**
     * Maps each constant to its string through getValue; there is no lookup from a string back to
     * a constant.
     */
    public enum PkType {
        TYPE_USER_NUM("send_gift_user"),
        TYPE_GIFT_AMOUNT("send_gift_amount");
        
        private String type;

        PkType(String type) {
            this.type = type;
        }

        public String getValue() {
            return this.type;
        }
    }

    public int getId() {
        return this.id;
    }

    public int getLeft_pk_user_id() {
        return this.left_pk_user_id;
    }

    public int getPk_time() {
        return this.pk_time;
    }

    public String getPk_type() {
        return this.pk_type;
    }

    public int getRight_pk_user_id() {
        return this.right_pk_user_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeft_pk_user_id(int left_pk_user_id) {
        this.left_pk_user_id = left_pk_user_id;
    }

    public void setPk_time(int pk_time) {
        this.pk_time = pk_time;
    }

    public void setPk_type(String pk_type) {
        // Accepts any string without checking it against PkType, so pass a PkType constant's
        // getValue() to keep to the two known values.
        this.pk_type = pk_type;
    }

    public void setRight_pk_user_id(int right_pk_user_id) {
        this.right_pk_user_id = right_pk_user_id;
    }
}
