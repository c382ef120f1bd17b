/*
 * Single-method callback that delivers the result of a CarnetModeConcrete list request in one
 * call, whether it succeeded or failed.
 */
package com.zalletra.ods.listener;

import com.zalletra.data.objects.concreteFiles.CarnetModeConcrete;

import java.util.List;

public interface OdsCarnetModeListener {
	/**
	 * @param list les articles (à la une d'abord), null en cas d'erreur
	 */
	void repCarnetMode(List<CarnetModeConcrete> list);
}
