// Stand-in for ShareSDK's PlatformDb: the account a platform was authorized with. Tokens from
// the stand-in never expire (expires time 0).
package cn.sharesdk.framework;

public class PlatformDb {
	private final String userId;
	private final String token;
	private final String userName;

	PlatformDb(String userId, String token, String userName) {
		this.userId = userId;
		this.token = token;
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public long getExpiresTime() {
		return 0;
	}
}
