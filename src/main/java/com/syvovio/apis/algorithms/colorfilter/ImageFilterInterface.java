/*
 * Contract for filters that process their stored ImageData and return it.
 */
package com.syvovio.apis.algorithms.colorfilter;

public interface ImageFilterInterface {
    ImageData imageProcess();
}
