/*
 * Receives either the fetched DiagnosisOrder or the exception that stopped the query.
 */
package com.talvetor.internet_hospital.task;

import com.talvetor.internet_hospital.entity.DiagnosisOrder;

public interface QueryCallback {
	void onResult(DiagnosisOrder result);
	void onError(Exception exception);
}
