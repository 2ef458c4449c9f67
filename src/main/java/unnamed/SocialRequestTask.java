package unnamed;

import com.dorrevex.social.IAnSocialCallback;

final class SocialRequestTask implements Runnable {
	private SocialClient owner;
	private String key;
	private RequestParams request;
	final IAnSocialCallback callback;

	SocialRequestTask(SocialClient owner, String key, RequestParams request, IAnSocialCallback callback)
	{
		this.owner = owner;
		this.key = key;
		this.request = request;
		this.callback = callback;
		return;
	}

	@Override
	public final void run()
	{
		this.owner.httpClient.sendRequest(SocialClient.buildUrl(this.owner, this.key), this.request, new SocialResponseHandler(this));
		return;
	}
}
