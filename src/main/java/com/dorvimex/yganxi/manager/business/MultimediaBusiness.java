/*
 * Declares an empty class with no fields or methods.
 */
package com.dorvimex.yganxi.manager.business;

public class MultimediaBusiness {

}
