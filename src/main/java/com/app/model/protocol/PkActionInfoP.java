/*
 * Describes one PK action between a left and a right PkUserB, with timestamps, an id, an over
 * flag, a result and the initiating user's id and nickname. The PkType enum pairs each constant
 * with the string that pk_type stores, and actionType takes one of the two ACTION_ constants.
 * Apart from the public actionType and ishost fields, state moves only through plain getters and
 * setters.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PkUserB;

public class PkActionInfoP extends BaseProtocol {
	public static final int ACTION_INITIATE = 1;
	public static final int ACTION_UPDATA  = 2;
	/**
	 * getValue returns the stored string, so to test a PK type you compare getPk_type() with a
	 * constant's getValue(), not with the enum constant itself.
	 */
	public enum PkType {
		TYPE_USER_NUM("send_gift_user"), TYPE_GIFT_AMOUNT("send_gift_amount");

		private String type;

		PkType(String type) {
			this.type = type;
		}

		public String getValue() {
			return type;
		}
	}
	private int created_at;
	private int expire_at;
	private int expire_time;
	private int id;
	private boolean is_over;
	private PkUserB left_pk_user;
	/**
	 * Starts as the TYPE_USER_NUM string, so a new object reports that type until setPk_type
	 * replaces it.
	 */
	private String pk_type = PkType.TYPE_USER_NUM.getValue();
	private String result;
	private PkUserB right_pk_user;
	private int user_id;
	private String user_nickname;
	public int actionType = 0;// 1 首次发起 2更新
	/**
	 * Public and false by default, with no accessor; callers read and write the field directly.
	 */
	public boolean ishost = false;

	public int getCreated_at() {
		return created_at;
	}

	public int getExpire_at() {
		return expire_at;
	}

	public int getExpire_time() {
		return expire_time;
	}

	public int getId() {
		return id;
	}

	public PkUserB getLeft_pk_user() {
		return left_pk_user;
	}

	public String getPk_type() {
		return pk_type;
	}

	public String getResult() {
		return result;
	}

	public PkUserB getRight_pk_user() {
		return right_pk_user;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public boolean isIs_over() {
		return is_over;
	}

	public void setCreated_at(int created_at) {
		this.created_at = created_at;
	}

	public void setExpire_at(int expire_at) {
		this.expire_at = expire_at;
	}

	public void setExpire_time(int expire_time) {
		this.expire_time = expire_time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_over(boolean is_over) {
		this.is_over = is_over;
	}

	public void setLeft_pk_user(PkUserB left_pk_user) {
		this.left_pk_user = left_pk_user;
	}

	public void setPk_type(String pk_type) {
		this.pk_type = pk_type;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setRight_pk_user(PkUserB right_pk_user) {
		this.right_pk_user = right_pk_user;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
}
