/*
 * Holds one account's name as a plain public field.
 */
package com.galdalix.browser.db.entity;

public class AccountEntity {
    public String mAccountName;
}
