/*
 * Model holding a role's nickName, exposed through a getter only.
 */
package com.renronex.imrich.info;

public class CreateRoleInfo {

	private String nickName;

	public String getNickName() {
		return nickName;
	}
}
