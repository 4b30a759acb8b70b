/*
 * Declares LoadFileUrl in the utiles package; the class has no fields or methods.
 */
package com.ralvolix.pm.modle_chat.utiles;

public class LoadFileUrl {
}
