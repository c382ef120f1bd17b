package com.zalletra.network.social;

/**
 * Retours du bouton de partage Google+.
 */
public interface IGoolgePlusImageViewListener {

	void onLoginToGooglePlus();

	void onConnected();

	void onConnectionFailed();

	void onPulished();
}
