/*
 * Concrete MessageContent that PublishMessage creates when it decodes a received body.
 */
package unnamed;

public final class ContentMessage extends MessageContent {
	@Override
	public final void setRetained(boolean retained) {
		super.setRetained(retained);
	}

}
