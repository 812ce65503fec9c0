/*
 * Empty class with no fields or methods.
 */
package com.solverio.search;

public class DataBindingInfo {

}
