/*
 * Two pushContent overloads take text or bytes, so one interface serves character and binary
 * decoders; closeConnection signals end of stream.
 */
package com.teldatec.ods.http;

import java.nio.ByteBuffer;

/**
 * Décodeur incrémental d'une réponse : CONTINUE demande d'autres octets, RETURN indique la réponse
 * complète, ERROR arrête (le code d'erreur est dans le décodeur).
 */
public interface Decoder {
	enum Actions {
		CONTINUE, RETURN, ERROR
	}

	Actions pushContent(CharSequence buffer);

	Actions pushContent(ByteBuffer buffer);

	Actions closeConnection();
}
