/*
 * Stand-in for the TV firmware's exception (stubs/device): thrown when the TV service is not up.
 */
package com.syvovio.tvos.common.exception;

public class TVManagerNotInitException extends Exception {
}
