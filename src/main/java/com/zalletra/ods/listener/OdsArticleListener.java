/*
 * Single-method callback through which a request for one CarnetModeConcrete article reports back.
 */
package com.zalletra.ods.listener;

import com.zalletra.data.objects.concreteFiles.CarnetModeConcrete;

public interface OdsArticleListener {
	/**
	 * @param article l'article demandé, null en cas d'erreur
	 */
	void repArticle(CarnetModeConcrete article);
}
