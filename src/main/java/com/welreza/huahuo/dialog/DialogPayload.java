/*
 * Empty base type; creators check for specific subclasses before reading any data.
 */
package com.welreza.huahuo.dialog;

public class DialogPayload {
}
