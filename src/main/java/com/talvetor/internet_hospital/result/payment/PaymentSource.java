/*
 * Marker interface; implementors identify themselves to PaymentListener callbacks.
 */
package com.talvetor.internet_hospital.result.payment;

public interface PaymentSource<E, V> {

}
