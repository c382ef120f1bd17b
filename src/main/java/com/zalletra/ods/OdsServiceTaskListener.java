package com.zalletra.ods;

import com.teldatec.ods.io.ODSResponse;

/**
 * All three methods are called from the task's background thread. endTask may receive a built
 * response whose map holds an "error" entry.
 */
public interface OdsServiceTaskListener {
	/**
	 * Reçoit la réponse après traitement de la requête
	 * @param response
	 * 		La réponse ODS - le JSON interprété du résultat de la requête
	 * @param caller
	 * 		Objet propririétaire donné lors de la création de la tâche
	 */
	public void endTask(ODSResponse response, Object caller);
	/**
	 * Reçoit la réponse après annulation de la tache
	 * @param response
	 */
	public void canceledTask(ODSResponse response);
	/**
	 * Reçoit l'erreur survenue pendant la tâche
	 * @param msg
	 * 		La raison de l'erreur
	 */
	public void errorTask(String msg);
}
