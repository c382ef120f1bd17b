package com.zalletra.ods;

import com.zalletra.common.networks.WsRequestParams;
import com.zalletra.ods.listener.OdsArticleListener;
import com.zalletra.ods.listener.OdsCarnetModeListener;
import com.zalletra.ods.listener.OdsRubriqueListener;
import com.zalletra.ods.listener.OdsVideoStreamListener;

/**
 * getArticle needs non-null params: the implementation writes tagDuration, numPage and idAppli
 * into them.
 */
public interface OdsService {
	/**
	 * retourne une liste de rubriques
	 * @param listener
	 */
	public void getRubriques(OdsRubriqueListener listener);
	
	/**
	 * retourne une liste de <code>CarnetModeConcrete</code>
	 * @param listener
	 * @param params les paramètres de la requête (peut être null)
	 */
	public void getCarnetMode(OdsCarnetModeListener listener,WsRequestParams params);
	
	/**
	 * The listener receives null when the request fails or the reply cannot be parsed.
	 */
	public void getVideoStream(OdsVideoStreamListener listener);
	
	/**
	 * retourne un bean <code>CarnetModeConcrete</code>
	 * @param listener
	 * @param params les paramètres de la requête
	 */
	public void getArticle(OdsArticleListener listener,WsRequestParams params);
	
}
