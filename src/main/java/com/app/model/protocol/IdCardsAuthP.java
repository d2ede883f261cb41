/*
 * Holds five read-only values: auth_type, id_name, id_no, use_ormosia and meglive_data.
 * use_ormosia is an int and reads 0 when never set, while the strings read null.
 */
package com.app.model.protocol;

public class IdCardsAuthP extends BaseProtocol {
    private String auth_type;
    private String id_name;
    private String id_no;
    private int use_ormosia;
    private String meglive_data;

    public String getAuth_type() {
        return auth_type;
    }

    public String getId_name() {
        return id_name;
    }

    public String getId_no() {
        return id_no;
    }

    public int getUse_ormosia() {
        return use_ormosia;
    }

    public String getMeglive_data() {
        return meglive_data;
    }
}
