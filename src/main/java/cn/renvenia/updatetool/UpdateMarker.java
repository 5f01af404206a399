/*
 * Declares an empty package-private marker interface with no members.
 */
package cn.renvenia.updatetool;

interface UpdateMarker {
}
