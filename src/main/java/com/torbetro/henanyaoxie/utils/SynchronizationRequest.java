/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.torbetro.henanyaoxie.utils;

public class SynchronizationRequest {
}
