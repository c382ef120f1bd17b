/*
 * Single-method callback that delivers the result of a video request as VideoInit beans in one
 * call.
 */
package com.zalletra.ods.listener;

import com.zalletra.bean.VideoInit;

import java.util.List;

public interface OdsVideoStreamListener {
	/**
	 * @param videos les vidéos de la chaîne, null en cas d'erreur
	 */
	void repVideoStream(List<VideoInit> videos);
}
