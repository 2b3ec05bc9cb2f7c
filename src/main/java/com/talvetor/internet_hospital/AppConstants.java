/*
 * An empty final class that declares no constants or methods.
 */
package com.talvetor.internet_hospital;

public final class AppConstants {

}
