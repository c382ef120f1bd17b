/*
 * Callbacks from the Google+ share button: login, connection, connection failure and publication.
 */
package com.zalletra.network.social;

/**
 * Retours du bouton de partage Google+.
 */
public interface IGooglePlusImageViewListener {

	void onLoginToGooglePlus();

	void onConnected();

	void onConnectionFailed();

	void onPublished();
}
