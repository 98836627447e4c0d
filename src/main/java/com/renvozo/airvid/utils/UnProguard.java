/*
 * Empty marker interface with no members; the token response models implement it.
 */
package com.renvozo.airvid.utils;

public interface UnProguard {
}
