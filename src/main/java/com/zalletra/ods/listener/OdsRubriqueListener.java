/*
 * Single-method callback that delivers the result of a rubric request, a list of RubriqueConcrete,
 * in one call.
 */
package com.zalletra.ods.listener;

import com.zalletra.data.objects.concreteFiles.RubriqueConcrete;

import java.util.List;

public interface OdsRubriqueListener {
	/**
	 * @param rubriques toutes les rubriques en base, null en cas d'erreur
	 */
	void repRubrique(List<RubriqueConcrete> rubriques);
}
