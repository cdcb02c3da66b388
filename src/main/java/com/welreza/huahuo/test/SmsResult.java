/*
 * Empty target type that SmsRequest's JSON reply is parsed into.
 */
package com.welreza.huahuo.test;

public class SmsResult {
}
