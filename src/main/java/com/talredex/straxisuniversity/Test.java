/*
 * Declares an empty public class with no fields or methods.
 */
package com.talredex.straxisuniversity;

public class Test {

}
