/*
 * Declares an empty package-private interface with no members.
 */
package com.syretix.rootdepend.base;

interface BaseActivityInterface {

}
