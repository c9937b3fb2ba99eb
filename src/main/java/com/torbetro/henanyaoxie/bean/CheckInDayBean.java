/*
 * Empty Serializable type that declares no fields or methods.
 */
package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;

public class CheckInDayBean implements Serializable {
}
