/*
 * Sends one request when run: the owner's httpClient sends the request params to the URL that
 * SocialClient.buildUrl builds from owner and path, with replies going to a SocialResponseRelay
 * wrapping this job.
 */
package unnamed;

import com.dorrevex.social.IAnSocialCallback;

final class SocialRequestJob implements Runnable {
	private SocialClient owner;
	private String path;
	private RequestParams request;
	/**
	 * Read by SocialResponseRelay, which drops every reply when it is null.
	 */
	final IAnSocialCallback callback;

	SocialRequestJob(SocialClient owner, String path, RequestParams request, IAnSocialCallback callback)
	{
		this.owner = owner;
		this.path = path;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		this.owner.httpClient.sendRequest(SocialClient.buildUrl(this.owner, this.path), this.request, new SocialResponseRelay(this));
	}
}
