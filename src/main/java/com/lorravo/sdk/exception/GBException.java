/*
 * Checked exception subclass that adds nothing to Exception and has only the default constructor.
 */
package com.lorravo.sdk.exception;

public class GBException extends Exception {
}
