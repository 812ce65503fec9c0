/*
 * Declares an empty public class with no fields or methods.
 */
package com.solverio.search.config;

public class MyGlobalInfo {
}
