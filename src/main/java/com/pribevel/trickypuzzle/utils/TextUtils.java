/*
 * An empty utility class with no members.
 */
package com.pribevel.trickypuzzle.utils;

public class TextUtils {

}
