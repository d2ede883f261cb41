package com.app.chatinputmenu;

/**
 * 表情数据项
 */
public class EmojiItem {

	/**
	 * 表情文字 [微笑] */
	private String name;

	/**
	 * 表情编码
	 */
	private String code;

	/**
	 * 表情图标id
	 */
	private int iconRes;

	/**
	 * 取表情文字
	 */
	public String getName() {
		// The name is the bracketed text token, such as [微笑]. The delete key removes it back to
		// "[".
		return name;
	}

	public String getCode() {
		return code;
	}

	public int getIconRes() {
		return iconRes;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @param iconRes
	 *            the iconRes to set
	 */
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

}
