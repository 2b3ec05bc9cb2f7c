/*
 * Callback receiving either a success value or a failure message from a source.
 */
package com.talvetor.internet_hospital.result.payment;

public interface PaymentListener<E, V> {

    void onSuccess(PaymentSource<E, V> source, V value);

    void onFailure(PaymentSource<E, V> source, String message);
}
