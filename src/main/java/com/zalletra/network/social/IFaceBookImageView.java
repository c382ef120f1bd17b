/*
 * Callbacks a Facebook share button sends to its screen: about to publish, no connection,
 * cancelled.
 */
package com.zalletra.network.social;

/**
 * Retours du bouton de partage Facebook.
 */
public interface IFaceBookImageView {

	void faceBookWillPublishMessage(String message);

	void onNoConnection();

	void onCancelPublish();
}
