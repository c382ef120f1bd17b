/*
 * Callbacks from the Twitter share button: message about to be published, or no connection.
 */
package com.zalletra.network.social;

/**
 * Retours du bouton de partage Twitter.
 */
public interface ITwitterImageView {

	void twitterWillPublishMessage(String message);

	void onNoConnection();
}
