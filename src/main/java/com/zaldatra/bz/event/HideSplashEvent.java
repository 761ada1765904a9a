/*
 * Empty class with no fields or methods; only its type identifies it.
 */
package com.zaldatra.bz.event;

public class HideSplashEvent {
}
